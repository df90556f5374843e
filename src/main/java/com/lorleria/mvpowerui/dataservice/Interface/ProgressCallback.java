/*
 * Base listener with progress and finish notifications, extended by the filter and theme
 * callbacks.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

public interface ProgressCallback {
    void onProgress(int progress);
    void onFinish();
}
