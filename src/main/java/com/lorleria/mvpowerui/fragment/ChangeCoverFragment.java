/*
 * Lets the user pick a video cover frame: fifteen thumbnail views form a strip under a seek bar
 * whose range is the edit session's duration. Seek bar changes are debounced on a background
 * thread, the session is seeked and its current frame read, and on the main thread that frame
 * becomes a square bordered bitmap set as the seek bar's thumb. setEditSession needs the seek bar
 * already found by initView, since it sets the maximum and starts the subscription. The ok and
 * cancel buttons report the chosen progress, or a cancel, to the listener.
 */
package com.lorleria.mvpowerui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.util.bitmap.BitmapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChangeCoverFragment extends BaseFragment implements View.OnClickListener{

    private Context context;
    private ImageView cancelButton, okButton;
    private LinearLayout thumbContainer;
    private SeekBar seekBar;

    /***缩图集合*/
    private List<ImageView> thumbViews;
    private CoverChangeListener listener;
    private EditSession editSession;
    /**
     * Time of the last accepted click, used by onClick to drop clicks that come less than 400 ms
     * later.
     */
    private long lastClickTime;
    /**
     * Written by the main-thread subscriber before createCoverBitmap reads it.
     */
    volatile Bitmap coverBitmap;
    /**
     * Set inside the map step on the debounce thread and read by onClick on the main thread, so it
     * holds the last progress that got through the 200 ms debounce.
     */
    private int currentProgress;
    private int maxProgress;
    /**
     * Starts true in initData, so the first value reaching the map step only reads the current
     * frame and does not seek the session.
     */
    private boolean skipNextSeek;

    /**
     * Progress last accepted with ok, starting at 0; cancel moves the seek bar back to it.
     */
    private volatile int confirmedProgress;
    private io.reactivex.disposables.CompositeDisposable disposable;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_cover;
    }

    @Override
    protected void initView(View rootView) {
        cancelButton = (ImageView) rootView.findViewById(R.id.iv_cancel);
        okButton = (ImageView) rootView.findViewById(R.id.iv_ok);
        thumbContainer = (LinearLayout) rootView.findViewById(R.id.bottom_pic_layout);
        seekBar = (SeekBar) rootView.findViewById(R.id.select_seekBar);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        initThumbViews();
    }

    @Override
    protected void initData() {
        this.skipNextSeek = true;
        context = getContext();
        thumbViews = new ArrayList<>();

        // Fifteen views, matching the count of 15 passed to getThumbs and loadThumbs, so every
        // index a loader reports has a view.
        for (int i = 0; i < 15; i++) {
            ImageView thumbView = new ImageView(context);
            thumbViews.add(thumbView);
        }
        disposable = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    protected void onViewReady() {

    }

    public void setListener(CoverChangeListener listener) {
        this.listener = listener;
    }

    public void setEditSession(EditSession editSession) {
        this.editSession = editSession;
        // The maximum equals the duration, so a progress value is passed straight to seekTo as a
        // session position.
        maxProgress = editSession.getDuration();
        seekBar.setMax(maxProgress);
        bindSeekBar();
    }

    public void loadThumbs(ThumbLoadCallback callback) {

        // Asks for thumbnails the session already holds, using the same arguments as the load
        // below, so a second call can reuse them.
        Map<Integer, Bitmap> thumbsMap = editSession.getThumbs(99, 15);

        if (thumbsMap == null || thumbsMap.size()<=0) {

            // Asynchronous path: each bitmap fills the view at its index as it arrives, and the
            // callback hears progress per thumbnail and the result once.
            editSession.loadThumbs(99, 15, new MVEEditThumbLoader.Listener() {
                @Override
                public void onLoadThumb(int index, int count, Bitmap bitmap) {
                    if (thumbViews != null && thumbViews.size() > 0) {
                        // The index must be 0 to 14 to fit the fifteen views.
                        thumbViews.get(index).setImageBitmap(bitmap);
                            if (callback!=null){
                                callback.onLoadProgress(index, 15);
                            }
                    }
                }

                @Override
                public void onLoadResult(boolean success) {
                    if (callback!=null){
                        callback.onLoadResult();
                    }
                }
            });
        } else {
            // Looks up keys 0 to size-1; a null entry leaves that view showing its default icon.
            for (int i = 0; i < thumbsMap.size(); i++) {
                Bitmap thumb = thumbsMap.get(i);
                if (thumb != null) {
                    thumbViews.get(i).setImageBitmap(thumb);
                }
            }
            if (callback!=null){
                callback.onLoadResult();
            }
         }
    }

    private void bindSeekBar() {
        // debounce lets through only a value followed by 200 ms of quiet: a drag emitting 10, 20
        // and 30 in quick succession yields just 30.
        Observable<Bitmap> Observable = RxSeekBar.changes(seekBar)
                .debounce(200, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .map(new Function<Object, Bitmap>() {
                    @Override
                    public Bitmap apply(Object o) throws Exception {
                        Integer progress = (Integer) o;
                        currentProgress = progress;
                        Bitmap bitmap = null;
                        if (editSession != null && progress != null) {
                            if (!skipNextSeek) {
                                editSession.seekTo(progress);
                            } else {
                                skipNextSeek = false;
                            }
                            bitmap = editSession.getCurrentFrame();
                        }
                        // A placeholder resource is decoded when there is no session or no frame,
                        // so the subscriber always receives a bitmap.
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_icon);
                        }
                        return bitmap;
                    }
                });

        // Results move to the main thread because setThumb changes a view.
        Disposable subscribe = Observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                coverBitmap = bitmap;
                // Skips a recycled bitmap, which could not be scaled or drawn.
                if (editSession != null && coverBitmap != null && !coverBitmap.isRecycled()) {
                    seekBar.setThumb(new BitmapDrawable(getResources(), createCoverBitmap()));
                }
            }
        });
        // Kept in the composite so onDestroyView can stop the seek bar subscription.
        disposable.add(subscribe);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposable.dispose();
    }

    private void initThumbViews() {
        // One params object with weight 1 shared by all views splits the container width equally
        // among the fifteen thumbnails.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        for (int i = 0; i < thumbViews.size(); i++) {
            ImageView imageView = thumbViews.get(i);
            imageView.setLayoutParams(lp);
            imageView.setImageResource(R.drawable.stiker_default_icon);
            thumbContainer.addView(imageView);
        }
    }


    /**
     * Builds the seek bar thumb. With 50 dp at density 2, coverSize is 100 px and rectWidth 4 px;
     * a scaled 100x150 frame gives coverSize 100, a 100x100 crop from y 25, and a 108x108 output
     * with a 4 px colored border around the crop.
     */
    private Bitmap createCoverBitmap() {
        //创建缩放的封面bitmap
        int coverSize = ScreenUtils2.dpToPx(context, 50);
        int rectWidth = ScreenUtils2.dpToPx(context, 2);
        Bitmap resizedBitmap = BitmapUtils.scaleToFill(coverBitmap, coverSize, coverSize);
        // Clamped to the scaled width so the output is not larger than the cropped square when the
        // scaled frame is narrower.
        coverSize = Math.min(coverSize, resizedBitmap.getWidth());
        //居中裁剪为正方形
        Bitmap roundBitmap = null;
        if (resizedBitmap.getHeight() >= resizedBitmap.getWidth()) {
            int x = (resizedBitmap.getHeight() - resizedBitmap.getWidth()) / 2;
            roundBitmap = Bitmap.createBitmap(resizedBitmap, 0, x, resizedBitmap.getWidth(), resizedBitmap.getWidth());
        } else {
            int x = (resizedBitmap.getWidth() - resizedBitmap.getHeight()) / 2;
            roundBitmap = Bitmap.createBitmap(resizedBitmap, x, 0, resizedBitmap.getHeight(), resizedBitmap.getHeight());
        }

        Bitmap outputBitmap = Bitmap.createBitmap(coverSize + rectWidth * 2, coverSize + rectWidth * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.gradual_color_start));
        Rect rect = new Rect(0, 0, coverSize + rectWidth * 2, coverSize + rectWidth * 2);
        canvas.drawRect(rect, paint);
        canvas.drawBitmap(roundBitmap, rectWidth, rectWidth, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // Only the scaled intermediate is recycled; the output bitmap goes to the seek bar
        // drawable.
        resizedBitmap.recycle();
        return outputBitmap;
    }


    @Override
    public void onClick(View v) {
        //防止快速点击
        long now = System.currentTimeMillis();
        // Example: a click accepted at 1000 ms makes one at 1300 ms return early, while one at
        // 1450 ms is accepted.
        if (now-lastClickTime<400L) {
            return;
        }
        lastClickTime = now;
        int id = v.getId();
        if (id==R.id.iv_cancel) {
            // Moving the seek bar back emits a change, which after the debounce seeks the session
            // back to the confirmed position.
            seekBar.setProgress(confirmedProgress);
            if (listener!=null) {
                listener.onChangeCancelClick();
            }
        } else if (id==R.id.iv_ok) {
            // Reports the progress that last passed the debounce, so a tap on ok within 200 ms of
            // dragging uses the value before it.
            if (confirmedProgress!=currentProgress){
                confirmedProgress=currentProgress;
            }
            if (listener!=null){
                listener.onChangeSureClick(confirmedProgress);
            }
        }
    }


    /***封面选择完毕的 监听回调*/
    public interface CoverChangeListener{
        void onChangeCancelClick();
        void onChangeSureClick(int progress);
    }

    /**
     * onLoadProgress fires once per thumbnail on the asynchronous path only; onLoadResult fires
     * once on either path.
     */
    public interface ThumbLoadCallback {
        void onLoadProgress(int index, int count);
        void onLoadResult();
    }

}
