/*
 * Fetches the profile of a WeChat, QQ or Weibo account from its access token and open id. It
 * passes the avatar, fan count and nickname, together with the current member id, to one shared
 * listener. Because the singleton holds a single listener, only the last caller of setListener
 * hears the results. When a listener is set, each answer ends in onFinish after either the success
 * callback or the failed callback. With no listener set, the answer is dropped.
 */
package tv.yixia.login.register.view;

import android.content.Context;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.share.request.login.QQUserInfoRequest;
import tv.yixia.share.request.login.WeiboUserInfoRequest;
import tv.yixia.share.request.login.WeixinUserInfoRequest;

/**
 * Reads the profile of the third-party account just signed in with (WeChat, QQ or Weibo) and
 * hands it to the listener on the main thread, then calls onFinish.
 */
public class ThirdUserInfoManager {
    private static final ThirdUserInfoManager INSTANCE = new ThirdUserInfoManager();
    /**
     * One listener for the whole process; it stays set until replaced, and each answer reads it
     * when it arrives.
     */
    private OnUserInfoListener listener;

    public static ThirdUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setListener(OnUserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * The request takes the token first and the open id second, the reverse order of this method's
     * parameters.
     */
    public void fetchWeixinInfo(Context context, String openId, String accessToken) {
        new WeixinUserInfoRequest() {
            @Override
            public void onUserInfo(MemberBean member) {
                if (listener == null) {
                    return;
                }
                if (member == null) {
                    listener.onWeixinInfoFailed();
                } else {
                    // The member id comes from the logged-in MemberBean, not from the fetched
                    // profile; openType names the platform and bandType is always "login".
                    listener.onWeixinInfo(member.getAvatar(), (int) member.getFanstotal(), member.getNickname(), memberId(), "weixin", "login");
                }
                listener.onFinish();
            }
        }.requestUserInfo(accessToken, openId);
    }

    public void fetchQqInfo(Context context, String openId, String accessToken) {
        new QQUserInfoRequest() {
            @Override
            public void onUserInfo(MemberBean member) {
                if (listener == null) {
                    return;
                }
                if (member == null) {
                    listener.onQqInfoFailed();
                } else {
                    listener.onQqInfo(member.getAvatar(), (int) member.getFanstotal(), member.getNickname(), memberId(), "qq", "login");
                }
                listener.onFinish();
            }
        }.requestUserInfo(accessToken, openId);
    }

    public void fetchWeiboInfo(Context context, String openId, String accessToken) {
        new WeiboUserInfoRequest() {
            @Override
            public void onUserInfo(MemberBean member) {
                if (listener == null) {
                    return;
                }
                if (member == null) {
                    listener.onWeiboInfoFailed();
                } else {
                    listener.onWeiboInfo(member.getAvatar(), (int) member.getFanstotal(), member.getNickname(), memberId(), "weibo", "login");
                }
                listener.onFinish();
            }
        }.requestUserInfo(accessToken, openId);
    }

    /**
     * Read when the answer arrives, so it reflects whoever is logged in at that moment.
     */
    private static String memberId() {
        return String.valueOf(MemberBean.getInstance().getMemberid());
    }

    public interface OnUserInfoListener {
        void onWeixinInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType);

        void onWeixinInfoFailed();

        void onQqInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType);

        void onQqInfoFailed();

        void onWeiboInfo(String avatar, int fansnum, String nickName, String memberId, String openType, String bandType);

        void onWeiboInfoFailed();

        void onFinish();
    }
}
