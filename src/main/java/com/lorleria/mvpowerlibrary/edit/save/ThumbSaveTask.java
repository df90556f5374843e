/*
 * Grabs a frame from the saved video at the configured time on a new background thread. It scales
 * the frame down to the configured width if the frame is wider, then writes it to the destination
 * path through BitmapSaver. A success posts progress 100 and then the result, and a failure posts
 * only the result. Both go through a Handler made in the constructor, so the listener hears back
 * on the constructing thread.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.common.BitmapSaver;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;
import com.lorleria.util.bitmap.BitmapUtils;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;

public class ThumbSaveTask implements SaveTask {
    private String path;
    private MVEThumbSaveSetting thumbSetting;
    private SaveTaskListener listener;
    private Handler handler;

    public ThumbSaveTask(String path, MVEThumbSaveSetting thumbSetting, SaveTaskListener listener) {
        this.handler = new Handler();
        this.path = path;
        this.thumbSetting = thumbSetting;
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                extractThumbnail();
            }
        }).start();
        // Always reports a successful start; any failure arrives later as a Failed result.
        return true;
    }

    @Override
    public void abort() {

    }

    private void extractThumbnail() {
        boolean result = false;
        // Any exception, from opening the file through saving, leaves result false, and the task
        // reports Failed.
        try {
            FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
            retriever.setDataSource(path);
            // The setting's milliseconds are multiplied by 1000 because getFrameAtTime takes
            // microseconds.
            Bitmap frameAtTime = retriever.getFrameAtTime(
                    thumbSetting.getThumbTimeMS() * 1000,
                    3);
            if (frameAtTime != null) {
                int width = thumbSetting.getOutputThumbWidth();
                if (width > 0) {
                    // Scaling only shrinks. A 1920x1080 frame with a target width of 480 gives sc
                    // 4 and a 480x270 bitmap. A frame no wider than the target, or a width of 0 or
                    // less, is kept as it is.
                    float sc = frameAtTime.getWidth() * 1.0f / width;
                    if (sc > 1.0f) {
                        // 缩小
                        int height = (int) (frameAtTime.getHeight() / sc);
                        Bitmap bmp = BitmapUtils.scaleToFill(frameAtTime, width, height);
                        // The original is recycled only when scaling produced a new bitmap, so the
                        // bitmap that gets saved is never the recycled one.
                        if (bmp != frameAtTime) {
                            frameAtTime.recycle();
                            frameAtTime = bmp;
                        }
                    }
                }
            }
            if (frameAtTime != null) {
                result = BitmapSaver.save(thumbSetting.getDstFilePath(),
                        frameAtTime,
                        90);
            }
            retriever.release();
        } catch (Exception e) {
            // ignore
        }
        if (result) {
            notifyProgress(100);
        }
        notifyResult(result ?
                MVEEditSaveSession.Result.Success : MVEEditSaveSession.Result.Failed);
    }

    private void notifyResult(final MVEEditSaveSession.Result result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    private void notifyProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });
    }
}
