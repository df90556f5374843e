/*
 * Renders storyboard thumbnails at the given times through the engine's thumbnail manager on a
 * worker thread, holding the shared hardware-decoder gate while doing so. start refuses when the
 * gate is signaled, signals it, and launches a worker. The worker builds a storyboard session and
 * a manager, then fetches each time in order and posts every thumbnail. notifyResult releases the
 * gate on the handler thread before it reports success.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.edit.HardwareDecoderGate;
import com.lorleria.mvpowerlibrary.edit.StoryboardBuilder;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.veutils.MThumbnailMgr;

public class ThumbnailLoader implements MVEEditThumbLoader {

    private Context context;
    private StoryboardBuilder session;
    private MVESize size;
    private int[] times;
    private MVEEditThumbLoader.Listener listener;

    /**
     * Set by cancel and checked by the worker after each posted thumbnail.
     */
    private boolean cancelled;
    private Handler handler = new Handler();

    public ThumbnailLoader(Context context, StoryboardBuilder session, MVESize size, int[] times, Listener listener) {
        this.context = context;
        this.session = session;
        this.times = times;
        this.listener = listener;
        this.size = size;
    }

    @Override
    public boolean start() {
        // Refuses to start while the gate is signaled, for example by SaveTaskImpl or another
        // loader.
        if (HardwareDecoderGate.getInstance().isSignaled()) {
            return false;
        }
        try {
            // A failure to signal is only logged, and loading continues.
            HardwareDecoderGate.getInstance().signal();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                MThumbnailMgr mgr;
                try {
                    MStoryboardSession session = ThumbnailLoader.this.session.createSession();
                    MDisplayContext context = MDisplayContext.newInstance(ThumbnailLoader.this.context, size.getWidth(), size.getHeight(), null);
                    mgr = new MThumbnailMgr();
                    mgr.init(session, context);
                    // 全部读取完成才算成功，中途取消则为 false
                    success = true;
                    for (int i = 0; i < times.length; i++) {
                        final int time = times[i];
                        // Each bitmap is posted as returned, including null.
                        final Bitmap thumb = mgr.getThumbnail(time);
                        final int index = i;
                        notifyThumb(index, time, thumb);
                        // Checked after posting, so the thumbnail for the current time is still
                        // delivered.
                        if (cancelled) {
                            success = false;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // 出错时不释放 mgr，结果按 false 上报
                    e.printStackTrace();
                    // Any exception reports false through notifyResult, so the gate is still
                    // released.
                    notifyResult(false);
                    return;
                }
                try {
                    mgr.unInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyResult(success);
            }
        });
        worker.start();

        return true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * 抛出图片事件
     */
    private void notifyThumb(final int index, final int time, final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadThumb(index, time, bitmap);
                }
            }
        });
    }

    /**
     * 抛出结果事件
     */
    private void notifyResult(final boolean success) {
        // The gate is released on the handler thread before the listener runs, so the listener
        // already sees it free.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HardwareDecoderGate.getInstance().release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onLoadResult(success);
                }
            }
        });
    }

}
