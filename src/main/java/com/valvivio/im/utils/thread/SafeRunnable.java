/*
 * Runs a subclass's execute() so that no Throwable, Error included, leaves run(); a failure goes
 * to errorCallback if set, otherwise its stack trace is printed.
 */
package com.valvivio.im.utils.thread;

public abstract class SafeRunnable implements Runnable {
    protected ErrorCallback errorCallback = null;
    /**
     * Handed unchanged to onError along with the failure; stays null unless a subclass sets it.
     */
    protected Object token = null;

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            if (errorCallback != null) {
                errorCallback.onError(t, token);
            } else {
                t.printStackTrace();
            }
        }
    }

    public interface ErrorCallback {
        void onError(Throwable t, Object token);
    }

    public abstract void execute();
}
