/*
 * Builds a tappable card with a banner, a title and member avatars, plus a description and an
 * image when the long layout is chosen. inflateView comes first: it inflates the chosen layout,
 * stores its child views and the layout flag in fields, and makes a tap launch the given URL as a
 * view intent. bindData fills the stored views from its arguments, substituting bundled drawables
 * and fixed texts for empty ones, and only for mode 102 asks HomeMemberList for members. When the
 * answer arrives and the mode is still 102, three previews pulse and up to five avatar slots are
 * filled, last member first.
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

public class FriendFindView {

    public SimpleDraweeView bannerView;
    public SimpleDraweeView findImage;
    private RelativeLayout linkMicPreview;
    public SimpleDraweeView preview3;
    public SimpleDraweeView preview2;
    public SimpleDraweeView preview1;
    private TextView titleView;
    private TextView descView;

    /**
     * Stays null until inflateView sets it, so bindData must not run before inflateView or
     * unboxing this flag throws.
     */
    private Boolean longLayout;
    /**
     * Stored so the member callback, which runs later, can see whether the card is still in mode
     * 102.
     */
    private int mode;
    /**
     * Used to convert dp values to pixels in bindData and in the member callback.
     */
    private Context context;

    public View inflateView(final Context ctx, boolean isLong, final String url) {
        context = ctx;
        longLayout = isLong;
        View  view;
        // descView and findImage exist only in the long layout and remain null otherwise, which is
        // why bindData guards them with longLayout.
        if (isLong) {
            view = LayoutInflater.from(ctx).inflate(R.layout.index_find_friend_view_long, null);
            descView = (TextView) view.findViewById(R.id.dec_find);
            findImage = (SimpleDraweeView) view.findViewById(R.id.default_find_img);
        } else {
            view = LayoutInflater.from(ctx).inflate(R.layout.index_find_friend_view_short, null);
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
                // No intent is sent when url is null or the GameLauncher2 check does not pass.
                if(url!=null && GameLauncher2.isNotFastClick()){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    // CLEAR_TOP finishes any activities above an existing instance of the target
                    // in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ctx.startActivity(intent);
                }
            }
        });
        return view;
    }
    /**
     * inflateView must have run on this object. The findImage argument hides the field of the same
     * name, so the field is reached through this.
     */
    public void bindData(String banner, String title, String desc, int mode, String findImage) {
        this.mode = mode;
        if(TextUtils.isEmpty(banner)) {
            if (longLayout) {
                bannerView.setImageURI(Uri.parse("res:///"+R.drawable.default_catchdoll_banner));
            } else {
                bannerView.setImageURI(Uri.parse("res:///" + R.drawable.default_catchdoll_banner_small));
            }
        }else {
            bannerView.setImageURI(Uri.parse(banner));
        }
        if (longLayout) {
            if (TextUtils.isEmpty(findImage)) {
                this.findImage.setImageURI(Uri.parse("res:///" + R.drawable.index_find_default));
            } else {
                this.findImage.setImageURI(Uri.parse(findImage));
            }
        }
        if(TextUtils.isEmpty(title)){
            titleView.setText("好友在玩");

        }else{
            titleView.setText(title);
        }
        if (longLayout) {
            if(TextUtils.isEmpty(desc)){
                descView.setText("撩他");
            }else{
                descView.setText(desc);
            }
        }

        // Modes other than 102 skip the request, hide the three previews and set a 30dp top margin
        // on the title's current layout params.
        if (mode == 102) {
            loadHomeMembers();
        } else {
            preview3.setVisibility(View.GONE);
            preview2.setVisibility(View.GONE);
            preview1.setVisibility(View.GONE);

            RelativeLayout.LayoutParams titleTextLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            titleTextLayoutParams.setMargins(0, DensityUtil.dip2px(context, 30),0,0);
        }
    }

    /**
     * Sends a fresh HomeMemberList request; onFinish casts the payload and hands it to
     * onHomeMembersResult.
     */
    public void loadHomeMembers() {
        new HomeMemberList(){
            @Override
            public void onFinish(boolean state, String msg, Object o) {
                onHomeMembersResult(state, msg, (HomeMemberListBean)o);
            }

            @Override
            public void onHomeMembersResult(boolean state, String msg, HomeMemberListBean bean) {
                // The mode check uses the field at callback time, so a pending result is dropped
                // if bindData has since set a different mode.
                if(state&& mode == 102){
                    playPreviewAnimation();

                    List<HomeMemberListBean.ListBean> listBeans = bean.getList();
                    if(listBeans != null && listBeans.size() > 0) {

                        // Caps the slots at five. Width is 36dp plus 26.5dp per extra avatar, e.g.
                        // 5 members give 36 + 4 × 26.5 = 142dp.
                        int count = listBeans.size()>5 ? 5 : listBeans.size();
                        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) linkMicPreview.getLayoutParams();
                        rlp.width = DensityUtil.dip2px(context, 36)+((count-1)*DensityUtil.dip2px(context, 26.5F));
                        linkMicPreview.setLayoutParams(rlp);

                        // fill the preview slots from the last avatar backwards
                        for(int i = 4,j = 4; i >= 0; i--) {
                            // Trace with 5 or more members: child 0 shows list[4], child 1
                            // list[3], down to child 4 with list[0]. With 2 members, children 0
                            // and 1 show list[1] and list[0], and children 2 to 4 are hidden.
                            SimpleDraweeView sdv = (SimpleDraweeView) linkMicPreview.getChildAt(4-i);
                            if (j >= 0) {
                                for(int index = j; j >= 0; j--,index--) {
                                    if (listBeans.size() > index) {
                                        String avatar = listBeans.get(index).getAvatar();
                                        // getChildAt gives null beyond the last child; an empty
                                        // avatar leaves the slot's earlier image and visibility
                                        // unchanged.
                                        if (!TextUtils.isEmpty(avatar) && sdv != null) {
                                            sdv.setImageURI(Uri.parse(avatar));
                                            sdv.setVisibility(View.VISIBLE);
                                        }
                                        // Because break bypasses the inner loop's j--, this single
                                        // decrement moves the next slot's search one below the
                                        // index just filled.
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
                    }else{
                        // With no members the avatar row is hidden, even though the pulse has
                        // already been started.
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
        // One pair of holders drives all three animators: each preview scales from full to zero
        // and back in 1000ms, preview3 at once, preview2 after 250ms, preview1 after 500ms,
        // finishing at 1.5s.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX",1,0,1);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY",1,0,1);
        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(preview3,p1,p2);
        anim1.setDuration(1000);
        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(preview2,p1,p2);
        anim2.setDuration(1000);
        ObjectAnimator anim3 = ObjectAnimator.ofPropertyValuesHolder(preview1,p1,p2);
        anim3.setDuration(1000);

        anim2.setStartDelay(250);
        anim3.setStartDelay(500);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1,anim2,anim3);
        set.start();
    }
}
