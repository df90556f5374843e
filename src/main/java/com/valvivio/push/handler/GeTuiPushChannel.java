/*
 * init returns at once, so choosing this channel registers nothing and reports no token.
 */
package com.valvivio.push.handler;

import android.content.Context;

/**
 * GeTui channel. No GeTui SDK call is named anywhere in the app, so this build has no GeTui client
 * to start: the channel registers nothing and reports no token.
 */
public class GeTuiPushChannel implements PushChannel {
    @Override
    public void init(Context context) {
    }
}
