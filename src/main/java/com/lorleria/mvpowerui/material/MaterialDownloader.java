/*
 * Looks up a sticker material by the item's id in the edit core held by ServiceHub and hands it to
 * the shared material service for download. It relays that service's callbacks to one
 * MVUDownloadListener. Every callback is posted to a Handler on the main looper, including the
 * immediate failure for an unknown material, so the listener always runs on the main thread. Each
 * instance serves one item and one listener; calling fetchAndDownload again starts another
 * download through the same listener.
 */
package com.lorleria.mvpowerui.material;

import android.os.Handler;
import android.os.Looper;

import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.sensetime.sensear.SenseArMaterial;
import com.sensetime.sensear.SenseArMaterialService;

/**
 * Downloads one sticker material through the sticker SDK; progress and result reach the listener
 * on the main thread.
 */
public class MaterialDownloader {
    private DownloadableItemInfo sticker;
    private MVUDownloadListener<DownloadableItemInfo> listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public MaterialDownloader(DownloadableItemInfo sticker, MVUDownloadListener<DownloadableItemInfo> listener) {
        this.sticker = sticker;
        this.listener = listener;
    }

    /**
     * A material that was never fetched cannot be downloaded and fails at once.
     */
    public void fetchAndDownload() {
        SenseArMaterial material = ServiceHub.getInstance().getEditCore().getMaterial(sticker.getId());
        if (material == null) {
            // Posted rather than called directly, so even this synchronous failure reaches the
            // listener on the main thread, after fetchAndDownload has returned.
            postResult(MVUDownloadListener.Result.Failed);
            return;
        }
        SenseArMaterialService.shareInstance().downloadMaterial(ServiceHub.getAppConfigure().getApplicationContext(),
                material, new SenseArMaterialService.DownloadMaterialListener() {
                    @Override
                    public void onSuccess(SenseArMaterial material) {
                        postResult(MVUDownloadListener.Result.Success);
                    }

                    @Override
                    public void onFailure(SenseArMaterial material, int code, String message) {
                        postResult(MVUDownloadListener.Result.Failed);
                    }

                    @Override
                    public void onProgress(SenseArMaterial material, float progress, int size) {
                        // The service reports a fraction, which is truncated, not rounded: 0.456
                        // becomes 45. It is copied into a final local so the posted runnable can
                        // read it.
                        final int percent = (int) (progress * 100);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(percent);
                            }
                        });
                    }
                });
    }

    private void postResult(final MVUDownloadListener.Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The result always carries the item this downloader was built with, not the
                // material object the service passed back.
                listener.onDownloadResult(result, sticker);
            }
        });
    }
}
