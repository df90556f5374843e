/*
 * Reads thumbnails directly from source video files on a background thread, using a list of path
 * and time frame references. Each bitmap can be scaled down to a target width, and each thumbnail
 * plus a final success flag is posted to a Handler. create maps evenly spaced points on the
 * segments' combined timeline to times within each source file. start launches loadFrames, and
 * cancel sets a flag that is checked after each delivered thumbnail. One retriever stays open
 * while consecutive entries share a path.
 */
package com.lorleria.mvpowerlibrary.edit.thumb;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.edit.SBVideoSegmentInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditThumbLoader;
import com.lorleria.util.bitmap.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;

/**
 * 根据片段信息直接读取缩略图
 */
public class SegmentThumbLoader implements MVEEditThumbLoader {

    private int width;
    private List<FrameRef> entries;
    private MVEEditThumbLoader.Listener listener;

    /**
     * Read by the worker thread after each delivered thumbnail.
     */
    private boolean cancelled;
    /**
     * Bound to the Looper of the constructing thread, where listener callbacks run.
     */
    private Handler handler = new Handler();

    public SegmentThumbLoader(List<FrameRef> entries, int width, Listener listener) {
        this.entries = entries;
        this.width = width;
        this.listener = listener;
    }

    @Override
    public boolean start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrames();
            }
        });
        worker.start();
        // Always true; failures arrive through onLoadResult.
        return true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void loadFrames() {
        // 全部读取完成才算成功
        boolean success = true;
        int index = 0;
        RetrieverHolder holder = null;
        for (FrameRef entry : entries) {
            String videoPath = entry.getPath();
            // A retriever is reopened only when the path changes, so consecutive entries from one
            // file share it; the previous retriever is released first.
            if (holder == null || !videoPath.equals(holder.getPath())) {
                if (holder != null) {
                    holder.getRetriever().release();
                    holder = null;
                }
                FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    holder = new RetrieverHolder(retriever, videoPath);
                } catch (Exception ignored) {}
            }
            // Entries whose file could not be opened are skipped without failing the load, and
            // index is not advanced, so index counts delivered thumbnails.
            if (holder == null) {
                continue;
            }
            // 加载图片
            final int time = entry.getTime();
            // The entry time, which comes from the segments' MS fields, is multiplied by 1000
            // before it is passed to the retriever.
            final Bitmap bitmap = holder.getRetriever().getFrameAtTime(time * 1000, 3);
            if (bitmap != null) {
                Bitmap result = bitmap;
                if (width > 0) {
                    // For example, a 1280x720 frame with width 320 gives factor 4 and a 320x180
                    // result; frames no wider than width are kept as they are.
                    float factor = bitmap.getWidth() * 1.0f / width;
                    if (factor > 1f) { // only scale down
                        result = BitmapUtils.scaleToFill(bitmap, width, (int) (bitmap.getHeight() / factor));
                        // The original is recycled only if scaling returned a different bitmap.
                        if (result != bitmap) {
                            bitmap.recycle(); // recycle origin bitmap
                        }
                    }
                }
                // 通知事件，并检查是否取消
                notifyThumb(index, time, result);
                // Cancellation is checked after posting, so the thumbnail of the current entry is
                // still delivered.
                if (cancelled) {
                    success = false;
                    break;
                }
                // 迭代索引
                index++;
            } else {
                // A null frame ends the whole load with failure.
                success = false;
                break;
            }
        }
        // Releases the retriever of the last file opened.
        if (holder != null) {
            holder.getRetriever().release();
        }

        notifyResult(success);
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoadResult(success);
                }
            }
        });
    }

    private static class RetrieverHolder {

        private FFmpegMediaMetadataRetriever retriever;
        private String path;

        public RetrieverHolder(FFmpegMediaMetadataRetriever retriever, String path) {
            this.retriever = retriever;
            this.path = path;
        }

        public FFmpegMediaMetadataRetriever getRetriever() {
            return retriever;
        }

        public String getPath() {
            return path;
        }

    }

    /**
     * interval is totalDuration / frameCount, so frameCount must be non-zero. For example,
     * segments of 3000 and 2000 with total 5000 and count 5 give interval 1000. Source times are
     * then seg1.start+0, +1000 and +2000, followed by seg2.start+0 and +1000.
     */
    public static SegmentThumbLoader create(List<SBVideoSegmentInfo> segments, int totalDuration, int width, int frameCount, Listener listener) {
        ArrayList<FrameRef> refs = new ArrayList<>();
        int interval = totalDuration / frameCount;
        for (int i = 0, srcTime = 0, startTime = 0; i < segments.size(); i++) {
            SBVideoSegmentInfo segment = segments.get(i);
            // Loops while srcTime falls inside the current segment's span on the combined
            // timeline, with startTime as that span's start.
            while (srcTime >= startTime && srcTime < (startTime + segment.getDurationMS())) {
                MVEEditSrcVideoInfo srcVideo = segment.getSrcVideoInfo();
                // The offset into the segment is added to the segment's start time in its source
                // video.
                int time = (srcTime - startTime) + segment.getStartTimeMS(); // 在源视频中的时间
                refs.add(new FrameRef(srcVideo.getVideoPath(), time));
                srcTime += interval;
                // Stops once frameCount references exist, both here and at the outer loop.
                if (refs.size() >= frameCount) {
                    break;
                }
            }
            if (refs.size() >= frameCount) {
                break;
            }
            startTime += segment.getDurationMS();
        }
        return new SegmentThumbLoader(refs, width, listener);
    }

}
