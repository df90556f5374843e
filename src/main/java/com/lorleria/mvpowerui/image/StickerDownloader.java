/*
 * Downloads a sticker's zipped package and reports progress and the final result to an
 * MVUDownloadListener. The constructor reads the sticker's extra info. startDownload builds a
 * single-file request for the package URL under a sticker subfolder, stores that request on the
 * sticker's material and runs it in a new DownloadSession. Progress and results go through a
 * Handler, so the listener is called on the thread whose looper built this object.
 */
package com.lorleria.mvpowerui.image;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.lorleria.downloadlibrary.DownloadException;
import com.lorleria.downloadlibrary.DownloadListener;
import com.lorleria.downloadlibrary.DownloadResult;
import com.lorleria.downloadlibrary.DownloadSession;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.downloadlibrary.DownloadStatus;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerItemInfo;
import com.lorleria.mvpowerui.dataservice.net2.data.OtherStickerInfo;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

public class StickerDownloader {

    private StickerItemInfo sticker;
    private OtherStickerInfo stickerInfo;
    private MVUDownloadListener<DownloadableItemInfo> listener;
    /**
     * A no-argument Handler binds to the constructing thread's looper, so this object must be
     * created on a looper thread such as the main thread.
     */
    private Handler handler = new Handler();

    public StickerDownloader(DownloadableItemInfo sticker, MVUDownloadListener<DownloadableItemInfo> listener) {
        // The item must be a StickerItemInfo, or the cast throws ClassCastException.
        this.sticker = (StickerItemInfo) sticker;
        // getMaterial is dereferenced at once, so both the item and its material must be non-null
        // when constructed.
        this.stickerInfo = this.sticker.getMaterial().getExtraInfo();
        this.listener = listener;
    }

    public void startDownload() {
        // Without extra info nothing is started and the listener is never called.
        if (stickerInfo != null) {
            DownloadSingleFileRequest request = null;
            try {
                request = new DownloadSingleFileRequest
                        .Builder(stickerInfo.getPackageurl())
                        .destSubFolderName("/pvsticker")
                        .zipFile(true)
                        .build();
                if (sticker != null) {
                    // Keeps the built request on the item's material before the session runs it.
                    sticker.getMaterial().setRequest(request);
                }
            } catch (DownloadException e) {
                e.printStackTrace();
                // A null result is reported to the listener as Failed.
                notifyResult(null);
                return;
            }

            DownloadSession session = new DownloadSession();
            session.addSingleFileRequest(request, true, new DownloadListener() {
                // Status changes are ignored; only progress and the final result reach the
                // listener.
                @Override
                public void onStatusChanged(@NonNull DownloadSingleFileRequest request, @NonNull DownloadStatus status) {

                }

                @Override
                public void onProgress(@NonNull DownloadSingleFileRequest request, final int progress) {
                    // Progress is handed off to the handler's thread; the value is captured as
                    // final for the Runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onResult(@NonNull DownloadSingleFileRequest request, @NonNull DownloadResult result) {
                    notifyResult(result);
                }
            });
        }
    }

    /**
     * Posts the result to the handler's thread. Only DownloadResult.Success is reported as
     * Success, and every other value is reported as Failed. The listener is looked up when the
     * Runnable runs, not when it is posted.
     */
    private void notifyResult(final DownloadResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    MVUDownloadListener.Result r = MVUDownloadListener.Result.Failed;
                    if (result == DownloadResult.Success) {
                        r = MVUDownloadListener.Result.Success;
                    }
                    listener.onDownloadResult(r,sticker);
                }
            }
        });
    }



}
