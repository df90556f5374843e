/*
 * Listener that receives int progress updates and a single EditDamageProcess.DownLoadResult.
 */
package com.lorleria.mvpowerui.dataservice.Interface;

import com.lorleria.mvpowerui.dataservice.edit.EditDamageProcess;

public interface DownloadCallback {
    void onProgress(int progress);
    void onResult(EditDamageProcess.DownLoadResult result);
}
