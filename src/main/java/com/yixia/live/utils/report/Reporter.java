/*
 * Holds the context it is given until release sets it to null, after which the object keeps no
 * reference to it.
 */
package com.yixia.live.utils.report;

import android.content.Context;

/**
 * Reporter of the invite share (support.ShareHelper): it is made with the app context and released
 * with the helper. It keeps nothing else; share results are reported through ShareHelper's own
 * requests.
 */
public class Reporter {
    private Context appContext;

    public Reporter(Context appContext) {
        this.appContext = appContext;
    }

    public void release() {
        appContext = null;
    }
}
