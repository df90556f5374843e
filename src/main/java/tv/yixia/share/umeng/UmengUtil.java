/*
 * Passes an event and its label to MobclickAgent, and skips the call when the context is null.
 */
package tv.yixia.share.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Counts an app event in Umeng's statistics, with one label.
 */
public class UmengUtil {

    public static void reportToUmengByType(Context context, String eventId, String label) {
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }
}
