/*
 * Asks the server, through ShareWeiboLiveVideoRequest, to share the live video with the given id,
 * sending the position switch as "1" or "0".
 */
package tv.yixia.share.view;

import android.content.Context;

import tv.yixia.share.request.ShareWeiboLiveVideoRequest;

/**
 * Shares a live video to the member's bound Weibo account through the server.
 */
public class LiveShareView {

    public static void shareToWeibo(String scid, Context context, boolean positionSwitch, String title) {
        new ShareWeiboLiveVideoRequest().reportWeiboLiveVideo(scid, positionSwitch ? "1" : "0");
    }
}
