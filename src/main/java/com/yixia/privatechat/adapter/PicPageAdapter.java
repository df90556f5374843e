/*
 * Shows a list of image items as full-screen, zoomable pages in a ViewPager, and lets the user
 * save the page they are on to shared storage. Each page is inflated fresh from a layout holding a
 * photo view and a load-failure label, and the image loader fills the photo view at screen size. A
 * tap on the photo finishes the activity. A long press opens an action sheet whose one entry draws
 * the view into a bitmap, writes it as a PNG and asks the media scanner to index it. Because
 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged after setData rebuilds every page
 * instead of keeping stale ones.
 */
package com.yixia.privatechat.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.util.Utils;
import com.yixia.base.toast.ToastUtil;
import com.yixia.privatechat.R;
import com.yixia.privatechat.view.DialogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import tv.garvoza.base.util.ResUtil;
import tv.garvoza.base.util.WindowUtil;
import tv.garvoza.base.view.ActionSheetDialog;

public class PicPageAdapter extends PagerAdapter {
    private ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Read once in the constructor and passed to the image loader as the target size, so a later
     * rotation does not change them.
     */
    private int screenWidth, screenHeight;
    private Activity mActivity;
    private ImagePicker imagePicker;
    public PhotoViewClickListener listener;

    public PicPageAdapter(Activity mActivity, ArrayList<ImageItem> images) {
        this.mActivity = mActivity;
        this.images = images;
        DisplayMetrics dm = Utils.getScreenPix(mActivity);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imagePicker = ImagePicker.getInstance();
    }

    /**
     * Only swaps the list reference; the pager shows the new items after the caller also calls
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<ImageItem> images) {
        this.images = images;
    }

    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, float v, float v1);
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.picpage_item, null);
        final TextView faileTv = (TextView) view.findViewById(R.id.load_faile_tv);
        final PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.page_image);

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mActivity.finish();
            }
        });
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });

        // Returning false while the failure label is visible offers no save menu for an image that
        // never loaded, and leaves the press unconsumed.
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (faileTv.getVisibility() == View.VISIBLE) {
                    return false;
                } else {
                    showActionSheet((ImageView) v);
                }
                return true;
            }
        });
        ImageItem item;
        // The page is added to the container only when both the activity and the picker exist, but
        // the view is returned either way.
        if (mActivity != null && imagePicker != null) {
            item = images.get(position);
            // An item with an empty path still gets a page; it just stays blank.
            if (!TextUtils.isEmpty(images.get(position).path))
                imagePicker.getImageLoader().displayImage(mActivity, item.path, photoView, faileTv, screenWidth, screenHeight);
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This works because isViewFromObject treats the returned page object and its view as the
        // same instance.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private void showActionSheet(final ImageView imageView) {
        final ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(mActivity);
        // With a single entry, which is always 0, the only case handled below.
        builder.setItems(new CharSequence[]{ResUtil.getString(R.string.YXLOCALIZABLESTRING_2077)});
        builder.setTitle(ResUtil.getString(R.string.YXLOCALIZABLESTRING_10));
        builder.setItemTextColor(66);
        builder.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(Dialog actionSheet, View view, int which) {
                actionSheet.dismiss();
                switch (which) {
                    case 0:
                        // The file name is the current time in milliseconds; saveImage appends the
                        // .png extension.
                        saveImage(imageView, System.currentTimeMillis() + "");
                        break;
                }
            }
        });

        final Dialog dialog = builder.create();
        // This also runs after a save, because onItemClick dismisses the sheet before saving.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                WindowUtil.of(mActivity.getWindow()).release();
            }
        });
        dialog.show();
    }

    /**
     * Draws the view as it currently appears into an RGB_565 bitmap, which stores no alpha and
     * uses 2 bytes per pixel, so a 1080 by 1920 view takes 4,147,200 bytes. Translating by the
     * negative scroll offset lines up the visible content with the bitmap origin.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return screenshot;
    }

    public void saveImage(ImageView imageView, String imagename) {
        try {
            Bitmap bitmap = loadBitmapFromView(imageView);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();
            // 写入sd卡中
            File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture");
            // If the directory is missing and cannot be created, the FileOutputStream below throws
            // FileNotFoundException, which leads to the failure toast.
            if (!appDir.isFile()) {
                appDir.mkdir();
            }
            File file = new File(appDir, imagename + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata, 0, bitmapdata.length);
            fos.flush();

            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            mActivity.sendBroadcast(intent);

            new DialogManager(mActivity).showSaveImageSuccess();
            // Returning here is what skips the failure toast, so this line is reached only when
            // every step above succeeded.
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after one of the caught IO exceptions.
        ToastUtil.show(mActivity, ResUtil.getString(R.string.YXLOCALIZABLESTRING_58));

    }
}
