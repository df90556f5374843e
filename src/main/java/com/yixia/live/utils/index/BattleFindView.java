/*
 * Builds a clickable card with a banner, a title, member avatars and, in the long layout, a
 * description and an image. inflateView must run first: it picks the long or short layout, caches
 * the child views and the layout choice in fields, and makes a tap open the given URL as a view
 * intent. bindData then fills those views, falling back to built-in drawables and fixed texts for
 * empty inputs, and only in mode 102 starts an asynchronous member request. The request callback
 * checks the stored mode again, pulses three preview views and fills up to five avatar slots in
 * reverse list order.
 */
package com.yixia.live.utils.index;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.bean.HomeMemberListBean;
import com.yixia.live.gameshop.HomeMemberList;
import com.yixia.live.utils.GameLauncher2;

import java.util.List;

import tv.garvoza.live.R;

public class BattleFindView {
    public SimpleDraweeView bannerView;
    public SimpleDraweeView findImage;

    private RelativeLayout linkMicPreview;
    public SimpleDraweeView preview3;
    public SimpleDraweeView preview2;
    public SimpleDraweeView preview1;
    private TextView titleView;
    private TextView descView;

    /**
     * Boxed and null until inflateView runs, so calling bindData before inflateView fails when
     * this flag is unboxed.
     */
    private Boolean longLayout;
    /**
     * Kept in a field so the asynchronous member callback can recheck the mode when results
     * arrive.
     */
    private int mode;
    /**
     * Held for the dp-to-pixel conversions in bindData and in the member callback.
     */
    private Context context;

    public View inflateView(final Context ctx, boolean isLong, final String url) {
        context = ctx;
        longLayout = isLong;
        View view;
        // Only the long layout has a description and a find image, so in the short layout descView
        // and findImage stay null and bindData touches them only when longLayout is true.
        if (isLong) {
            view = LayoutInflater.from(ctx).inflate(R.layout.index_find_battle_view_long, null);
            descView = (TextView) view.findViewById(R.id.dec_find);
            findImage = (SimpleDraweeView) view.findViewById(R.id.default_find_img);
        } else {
            view = LayoutInflater.from(ctx).inflate(R.layout.index_find_battle_view_short, null);
        }
        bannerView = (SimpleDraweeView) view.findViewById(R.id.default_catchdoll_banner);
        preview3 = (SimpleDraweeView) view.findViewById(R.id.sdv_preview_3);
        preview2 = (SimpleDraweeView) view.findViewById(R.id.sdv_preview_2);
        preview1 = (SimpleDraweeView) view.findViewById(R.id.sdv_preview_1);
        titleView = (TextView) view.findViewById(R.id.title_find);
        linkMicPreview = (RelativeLayout) view.findViewById(R.id.rl_link_mic_preview);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null url leaves the card inert, and the GameLauncher2 check must also pass
                // before anything is launched.
                if (url != null && GameLauncher2.isNotFastClick()) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are finished.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Requires inflateView on this instance first. The findImage parameter shadows the field,
     * hence this.findImage below.
     */
    public void bindData(String banner, String title, String desc, int mode, String findImage) {

        this.mode = mode;

        if (TextUtils.isEmpty(banner)) {
            if (longLayout) {
                bannerView.setImageURI(Uri.parse("res:///" + R.drawable.default_catchdoll_banner));
            } else {
                bannerView.setImageURI(Uri.parse("res:///" + R.drawable.default_catchdoll_banner_small));
            }
        } else {
            bannerView.setImageURI(Uri.parse(banner));
        }
        if (longLayout) {
            if (TextUtils.isEmpty(findImage)) {
                this.findImage.setImageURI(Uri.parse("res:///" + R.drawable.index_find_default));
            } else {
                this.findImage.setImageURI(Uri.parse(findImage));
            }
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setText("找人约战");
        } else {
            titleView.setText(title);
        }
        if (longLayout) {
            if (TextUtils.isEmpty(desc)) {
                descView.setText("快速匹配");
            } else {
                descView.setText(desc);
            }
        }

        // Any mode other than 102 hides the three previews and gives the title a 30dp top margin
        // on its existing layout params instead of loading members.
        if (mode == 102) {
            loadHomeMembers();
        } else {
            preview3.setVisibility(View.GONE);
            preview2.setVisibility(View.GONE);
            preview1.setVisibility(View.GONE);

            RelativeLayout.LayoutParams titleTextLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleTextLayoutParams.setMargins(0, DensityUtil.dip2px(context, 30), 0, 0);
        }
    }

    /**
     * Each call sends a new HomeMemberList request, and its result reaches onHomeMembersResult
     * through onFinish.
     */
    public void loadHomeMembers() {
        new HomeMemberList() {
            @Override
            public void onFinish(boolean state, String msg, Object o) {
                onHomeMembersResult(state, msg, (HomeMemberListBean) o);
            }

            @Override
            public void onHomeMembersResult(boolean state, String msg, HomeMemberListBean bean) {
                // mode is read when the callback runs, so a result that arrives after bindData
                // switched to another mode is ignored.
                if (state && mode == 102) {
                    playPreviewAnimation();

                    List<HomeMemberListBean.ListBean> listBeans = bean.getList();
                    if (listBeans != null && listBeans.size() > 0) {

                        // At most five slots are used. Container width is 36dp for the first
                        // avatar plus 26.5dp for each further one, e.g. 3 members give 36 + 2 ×
                        // 26.5 = 89dp.
                        int count = listBeans.size() > 5 ? 5 : listBeans.size();
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) linkMicPreview.getLayoutParams();
                        rlp.width = DensityUtil.dip2px(context, 36) + ((count - 1) * DensityUtil.dip2px(context, 26.5F));
                        linkMicPreview.setLayoutParams(rlp);

                        // fill the preview slots from the last avatar backwards
                        for (int i = 4, j = 4; i >= 0; i--) {
                            // Trace with 3 members: child 0 scans index 4, then 3, and shows
                            // list[2]; child 1 shows list[1]; child 2 shows list[0]; j is then -1,
                            // so children 3 and 4 are hidden.
                            SimpleDraweeView sdv = (SimpleDraweeView) linkMicPreview.getChildAt(4 - i);
                            if (j >= 0) {
                                for (int index = j; j >= 0; j--, index--) {
                                    if (listBeans.size() > index) {
                                        String avatar = listBeans.get(index).getAvatar();
                                        // getChildAt returns null past the last child, hence the
                                        // null check; a slot with an empty avatar keeps its
                                        // earlier image and visibility.
                                        if (!TextUtils.isEmpty(avatar) && sdv != null) {
                                            sdv.setImageURI(Uri.parse(avatar));
                                            sdv.setVisibility(View.VISIBLE);
                                        }
                                        // break skips the inner loop's own j--, so this is the
                                        // only decrement on a hit and the next slot starts one
                                        // below the index just used.
                                        j--;
                                        break;
                                    }
                                }
                            } else {
                                if (sdv != null) {
                                    sdv.setVisibility(View.GONE);
                                }
                            }
                        }
                        linkMicPreview.setVisibility(View.VISIBLE);
                    } else {
                        // A null or empty list hides the whole avatar row, although the pulse
                        // above has already started.
                        linkMicPreview.setVisibility(View.GONE);
                    }

                }
            }
        }.loadHomeMembers();
    }

    /**
     * 展示人物
     */
    private void playPreviewAnimation() {
        // The three animators share these holders: each view shrinks to zero and grows back over
        // one second, with preview2 starting 250ms and preview1 500ms after preview3, so the pulse
        // ends at 1.5s.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0, 1);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0, 1);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(preview3, p1, p2);
        anim1.setDuration(1000);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(preview2, p1, p2);
        anim2.setDuration(1000);
        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(preview1, p1, p2);
        anim3.setDuration(1000);

        anim2.setStartDelay(250);
        anim3.setStartDelay(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2, anim3);
        set.start();
    }
}
