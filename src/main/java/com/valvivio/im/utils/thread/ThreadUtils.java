/*
 * Lazily creates and caches two handlers that swallow exceptions raised while dispatching: one on
 * the main looper, and one on a single background HandlerThread that every later non-UI caller
 * shares.
 */
package com.valvivio.im.utils.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadUtils {
    private static SafeHandler uiHandler = null;

    private static SafeHandler backgroundHandler = null;

    public static SafeHandler getHandler(boolean isMainThread) {
        if (isMainThread) {
            if (uiHandler == null) {
                uiHandler = new SafeHandler(Looper.getMainLooper());
            }
            return uiHandler;
        } else {
            if (backgroundHandler == null) {
                HandlerThread backgroundThread = new HandlerThread("non-ui thread");
                // The thread is started first because getLooper waits until the started thread has
                // prepared its looper.
                backgroundThread.start();
                backgroundHandler = new SafeHandler(backgroundThread.getLooper());
            }
            return backgroundHandler;
        }
    }

    /**
     * 保证执行过程中不发生异常
     */
    public static class SafeHandler extends Handler {

        public SafeHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only Exception is caught here, so an Error thrown by a callback or handleMessage
            // still propagates.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
