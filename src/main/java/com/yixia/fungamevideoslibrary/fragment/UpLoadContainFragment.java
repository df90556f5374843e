/*
 * Hosts a ThirdUploadFragment in a child container, grows it in with a scale animation, and turns
 * its publish result into a music-add request whose success is passed on to a PublishCallback.
 * showPublishFragment needs the view to exist already, since it stores the callback, swaps in the
 * child and animates publishLayout. The published flag tracks whether the child is meant to be
 * showing. Main-thread EventBus events close the child (the string "finish_publish_fragment") or
 * open a share page (an HKBackgroudShareModel). Registration with EventBus and ShareDialogManager
 * starts in onCreate and is undone in onDestroy.
 */
package com.yixia.fungamevideoslibrary.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.bean.VideoBean;
import com.yixia.fungamevideoslibrary.request.MusicAddRequest;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.libs.android.utils.Logger;
import com.yixia.publish.ThirdUploadFragment;
import com.yixia.publish.model.NewPublishVideoParameter;
import com.yixia.xiaokaxiu.ShareDialogManager;
import com.yixia.xiaokaxiu.model.HKBackgroudShareModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.valvivio.framework.ApiConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.CoverBean;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import com.yixia.live.support.ShareHelper;

/**
 * 用于上传视频 Fragement 的承载fragment
 */

public class UpLoadContainFragment extends BaseFragment implements ThirdUploadFragment.PublishListener {

    /**
     * True from showPublishFragment until the child is closed by the event or a publish result
     * arrives.
     */
    private boolean published;
    protected FrameLayout publishLayout;
    private ThirdUploadFragment uploadFragment;
    /**
     * Static, so every instance shares it; uploadVideo sends its current value as mvv_id, so it
     * must be set before a publish completes.
     */
    public static int mvvId;
    /**
     * Set by showPublishFragment and called only when the add request succeeds; stays null until
     * then.
     */
    private PublishCallback publishCallback;

    private ShareHelper shareHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it neither onEventMainThread method
        // receives events.
        EventBus.getDefault().register(this);
        ShareDialogManager.getInstance().pushActivity(getActivity());
        Logger.log("UpLoadContainFragment", "register");
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_upload_contain;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findView() {
        publishLayout = (FrameLayout) rootView.findViewById(R.id.publish_lay);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String notice){
        // Any other string posted on the bus is ignored here.
        if (notice.equals("finish_publish_fragment")){
            removePublishFragment();
            setPublished(false);
        }
    }

    /**
     * 显示发布视频界面
     */
    public void showPublishFragment(NewPublishVideoParameter parameterModel, PublishCallback callback) {

        publishCallback = callback;

        Logger.log("UpLoadContainFragment", "showPublishFragment");
        // A new child is made on each call and the old reference is overwritten; replaceFragment
        // swaps it into publish_lay.
        uploadFragment = new ThirdUploadFragment();
        uploadFragment.setListener(this);

        Bundle data = new Bundle();
        data.putSerializable("PublishVideoParameterModel", parameterModel);
        uploadFragment.setArguments(data);

        // The flag is set to true afterwards even if replaceFragment returned false.
        replaceFragment(uploadFragment, R.id.publish_lay);
        startPublishAnimation();
        setPublished(true);
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public boolean isPublished() {
        return published;
    }


    /**
     * Returns false when the host activity is gone or finishing, or when the transaction throws;
     * returns true once the commit is queued.
     */
    protected boolean replaceFragment(Fragment fragment, int resuceId) {

        boolean flag = true;

        try {
            // 切换之前先检查activity的合法性
            if (getActivity() == null || getActivity().isFinishing()) {
                return false;
            }

            FragmentTransaction ft = getChildFragmentManager()
                    .beginTransaction();

            ft.replace(resuceId, fragment);
            // commitAllowingStateLoss does not throw if state was already saved, at the cost of
            // the change not being restored later.
            ft.commitAllowingStateLoss();

        } catch (Exception x) {
            flag = false;
            x.printStackTrace();
        }

        return flag;
    }

    /**
     * 从全屏缩放到原大小的进入动画
     */
    private void startPublishAnimation() {

        // The layout starts scaled so that a 47x62 dp box would fill the screen, then shrinks to
        // scale 1. E.g. a 1080x1920 px screen with dip2px giving 141 and 186 starts at scaleX ≈
        // 7.66 and scaleY ≈ 10.32.
        int width = DensityUtils.getScreenWidth(context);
        int height = DensityUtils.getScreenHeight(context);

        int width1 = DensityUtils.dip2px(context, 47);
        int height1 = DensityUtils.dip2px(context, 62);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(publishLayout, "scaleX", (float) width / width1, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(publishLayout, "scaleY", (float) height / height1, 1f);

        // Pivot at 0,0 keeps the top-left corner fixed, so the box shrinks toward that corner.
        publishLayout.setPivotX(0);
        publishLayout.setPivotY(0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(anim1).with(anim2);
        // Both axes run together over 1500 ms.
        animatorSet.setDuration(1500);
        animatorSet.start();
    }

    public interface PublishCallback{
        void onPublished();
    }

    public void removePublishFragment() {
        // Returns quietly when uploadFragment is null or not added; only a queued removal is
        // logged.
        boolean success = removeFragment(uploadFragment);
        if (success) {
            Logger.log("PublishVideoFragment", "remove success");
        }
    }

    /**
     * Fragment manager operation
     */
    private boolean removeFragment(Fragment fragment) {
        boolean result = false;
        try {
            if (this == null || getActivity().isFinishing()
                    || fragment == null || !fragment.isAdded()) {
                return result;
            }

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 分享活动链接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final HKBackgroudShareModel object) {
        if (object != null) {
            shareBackground(object);
            ShareDialogManager.getInstance().dismiss();
            shareHelper = null;
        }
    }

    private void shareBackground(HKBackgroudShareModel object) {
        try {
            // The target activity is named by a string within this app's package, so a rename is
            // not caught at compile time; any failure to start it is caught and only printed.
            ComponentName cn = new ComponentName(context.getPackageName(), "com.yixia.live.activity.ShareHFiveActivity");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.putExtra("tag", object.getTag());
            String share_url = "%s/%s%s";
            // share_url is host + "/" + page path + current member id.
            share_url = String.format(share_url, ApiConfig.host, "static.example/html/answer/?memberid=", MemberBean.getInstance().getMemberid());
            intent.putExtra("cover", ApiConfig.baseUrl + "/media/share_cover.jpg");
            intent.putExtra("share_url", share_url);
            intent.putExtra("title", getString(R.string.hk_upload_share_title));
            // The same share text goes into every platform extra.
            intent.putExtra("weibo_other", getString(R.string.hk_upload_share_content));
            intent.putExtra("weixin_other", getString(R.string.hk_upload_share_content));
            intent.putExtra("weixinCircle_other", getString(R.string.hk_upload_share_content));
            intent.putExtra("qq_other", getString(R.string.hk_upload_share_content));
            intent.putExtra("qZone_other", getString(R.string.hk_upload_share_content));

            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 在上传完毕后回调，在此处调用视频上传接口
     */
    @Override
    public void onPublished(VideoModel videoModel) {
        // A LiveBean of type 0 is filled from videoModel here; only uploadVideo carries data out
        // of this method.
        LiveBean videoBean = new LiveBean();
        videoBean.setType(0);

        if (videoModel != null) {
            videoBean.setMemberid(videoModel.getMemberid());
            videoBean.setScid(videoModel.getScid());
            videoBean.setNickname(videoModel.getNickname());
            CoverBean coverBean = new CoverBean();
            coverBean.setB(videoModel.getCover());
            videoBean.setCovers(coverBean);

            // The video's linkurl is sent as the video_url parameter.
            uploadVideo(videoModel.getCover(), videoModel.getLinkurl(), videoModel.getScid());
        }
        // Cleared even when videoModel is null, so the flag no longer reports an open publish
        // screen.
        setPublished(false);
    }


    /**
     * 发布视频接口
     */

    public void uploadVideo(String cover, String musicUrl, String scid){
        // Anonymous subclass: onFinish casts a non-null result to List<VideoBean> and hands it to
        // onAddResult, which fires publishCallback only on success; failures are dropped without
        // notice.
        new MusicAddRequest(){

            @Override
            public void onFinish(boolean isSuccess, String what, Object result) {
                List<VideoBean> data = null;
                if(result != null){
                    data = (List<VideoBean>)result;
                }
                onAddResult(isSuccess, what, data);
            }

            public void onAddResult(boolean isSuccess, String what, List<VideoBean> result){
                if(isSuccess && publishCallback != null){
                    publishCallback.onPublished();
                }
            }
        }.addMusic(cover, musicUrl, scid, String.valueOf(mvvId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        ShareDialogManager.getInstance().popActivity(getActivity());
    }
}
