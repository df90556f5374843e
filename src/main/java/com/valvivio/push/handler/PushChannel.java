/*
 * Common start-up entry that each push channel implements with a Context.
 */
package com.valvivio.push.handler;

import android.content.Context;

public interface PushChannel {
    /**
     * 初始化推送。
     */
    void init(Context context);
}
