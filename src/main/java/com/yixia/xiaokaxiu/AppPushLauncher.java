/*
 * Opens the in-app push landing screen by sending an explicit intent to AppPushActivity, named by
 * a class string. Both methods do nothing when the context is null or the target type is empty.
 * Otherwise they pass the target type under "t", the target URL under "d" and the title, with a
 * fixed action string. The music variant adds one more extra, MUSIC_LIB_FROM.
 */
package com.yixia.xiaokaxiu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AppPushLauncher {

    public static void launchAppPush(Context context, String targetType, String targetUrl, String title) {
        if (context == null || TextUtils.isEmpty(targetType))
            return;
        Intent intent = new Intent().setClassName(context,
                "com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity");
        intent.putExtra("t", targetType);
        intent.putExtra("d", targetUrl);
        intent.putExtra("XIAOKAXIU_PUSH_TITLE", title);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
    }

    /**
     * 音乐
     */
    public static void launchAppPushWithMusic(Context context, String targetType, String targetUrl, String title, String musicFrom) {
        if (context == null || TextUtils.isEmpty(targetType))
            return;
        Intent intent = new Intent().setClassName(context,
                "com.yixia.xiaokaxiu.controllers.activity.apppush.AppPushActivity");
        intent.putExtra("t", targetType);
        intent.putExtra("d", targetUrl);
        intent.putExtra("XIAOKAXIU_PUSH_TITLE", title);
        intent.putExtra("MUSIC_LIB_FROM", musicFrom);
        intent.setAction("xiaokaxiu_push_action");
        context.startActivity(intent);
    }
}
