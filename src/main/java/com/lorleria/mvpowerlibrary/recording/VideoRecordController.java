/*
 * Records video in segments, each paired with audio playback. startRecording starts the recorder
 * and the audio player together. The segment ends when the audio stops or stopRecording is called.
 * The recorder's stop callback then starts a worker thread that measures the file, keeps or
 * deletes it, extracts a thumbnail, optionally merges, and posts the result to the main handler.
 * There the session is cleared and the record listener is told. Shared state is the session
 * (non-null only while a segment records), the merging flag, the segment list and a cached
 * snapshot that is cleared before the list changes. isBusy keeps recording, undo and merge from
 * overlapping.
 */
package com.lorleria.mvpowerlibrary.recording;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.IntRange;

import com.lorleria.mvpowerlibrary.frame.FrameCallback;
import com.lorleria.mvpowerlibrary.common.BitmapSaver;
import com.lorleria.mvpowerlibrary.common.FileUtils2;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.record.RecordStopCallback;
import com.lorleria.mvpowerlibrary.wrapper.MVEAudioPlayListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import powermobia.veenginev4.media.FFmpegMediaMetadataRetriever;
import powermobia.veenginev4.veutils.MUtils;

public class VideoRecordController implements FrameCallback {

    private Context context;
    private MVERecordSetting settings;
    /**
     * A snapshot of segments reused by getRecordInfo and the end callbacks. It is cleared wherever
     * the segment list is about to change, so the next read copies fresh data.
     */
    private MVERecordVideoInfo cachedInfo;//缓存当前记录
    private RecordVideoInfoExt segments;//真实的视频片段
    /**
     * Non-null exactly while a segment is recording or being saved; volatile so reads on other
     * threads see the latest assignment.
     */
    private volatile RecordingTask session;
    private Handler mainHandler = new Handler();
    /**
     * Set on the caller's thread when a merge starts and cleared through mainHandler when it
     * finishes.
     */
    private boolean merging = false;

    public VideoRecordController(Context context, MVERecordSetting settings, MVERecordVideoInfo recordVideoInfo) {
        this.context = context;
        this.settings = settings;
        segments = new RecordVideoInfoExt(recordVideoInfo);
    }

    /**
     * 是否有已录制的片段或正在录制
     */
    public boolean hasRecordedContent() {
        return segments.hasVideoSegments() || isRecording();
    }

    public boolean startRecording(MVEWorkModel workModel, final AudioPlayer audioPlayer, double speed,
                                  final MVEVideoRecordListener l, MVEAudioPlayListener audioPlayListener) {
        boolean success = false;
        if (!this.isBusy()) {
            clearRecordInfo();
            String folder = settings.getRecordFolderPath();
            BitmapSaver.ensureFolder(folder);//确保目录存在
            final int maxDuration = workModel.getMaxRecordDurationMS();
            // E.g. 14000 ms recorded, a 3000 ms minimum segment and a 15000 ms maximum give 17000
            // > 15000, so nothing is recorded and ReachEnd is reported, after a merge when
            // auto-merge is on. With no segments, mergeSegments returns false and no callback is
            // sent.
            if (segments.getRecordedDurationMS() + settings.getMinRecordSegmentDurationMS() > maxDuration) {
                //剩余时长不足以再录制一个片段
                if (settings.isAutoMergeVideoSegments()) {
                    success = mergeSegments(new MVEVideoMergeListener() {
                        @Override
                        public void onVideoMergeEnd(MVERecordVideoInfo recordVideoInfo) {
                            notifyRecordEnd(l, MVEVideoRecordListener.VideoRecordResult.ReachEnd, maxDuration);
                        }
                    });
                } else {
                    notifyRecordEnd(l, MVEVideoRecordListener.VideoRecordResult.ReachEnd, maxDuration);
                    success = true;
                }
            } else {
                String outputPath = settings.getNextRecordVideoPath();
                PowerVRecord.RecordType recordType = PowerVRecord.RecordType.NoAudio;
                int modelType = workModel.getModelType();
                // Model type 1 records with microphone audio; every other type records without
                // audio.
                if (modelType == 1) {
                    recordType = PowerVRecord.RecordType.Mic;
                }
                PowerVRecord record = new PowerVRecord(recordType);
                record.init(context, outputPath, settings.getOutputWidth(), settings.getOutputHeight(),
                        settings.getEnCodeInfo());
                // Only the no-audio recorder is given the speed; the microphone recorder starts
                // without it.
                if (recordType == PowerVRecord.RecordType.Mic) {
                    success = record.startRecording();
                } else {
                    success = record.startRecordingAtSpeed(speed);
                }
                if (success) {
                    //同时启动音频播放
                    success = audioPlayer.play(speed, getNextStartTimeMS(workModel), new MVEAudioPlayListener() {

                        @Override
                        public void onAudioPlayStopped(boolean end) {
                            // Callbacks arriving after the session has been cleared are dropped.
                            if (isRecording()) {
                                MVEAudioPlayListener listener = session.getAudioListener();
                                if (listener != null) {
                                    listener.onAudioPlayStopped(end);
                                }
                                // When stopRecording already marked the session, its player.stop()
                                // still lands here; the listener is told, but the segment is not
                                // finished a second time.
                                if (!session.isStopped()) {
                                    session.markStopped();
                                    //音频停止播放，结束本段录制
                                    finishSegment(end);
                                }
                            }
                        }

                        @Override
                        public void onAudioPlayProgress(int timeMS, int trackTotalTimeMS, int segmentTimeMS,
                                                        @IntRange(from = 0, to = 100) int percentNum) {
                            if (isRecording()) {
                                MVEAudioPlayListener listener = session.getAudioListener();
                                if (listener != null) {
                                    listener.onAudioPlayProgress(timeMS, trackTotalTimeMS, segmentTimeMS,
                                            percentNum);
                                }
                            }
                        }
                    });
                    // If audio cannot start, the recorder is stopped with no callback and no
                    // session is created, so false is returned and isRecording stays false.
                    if (!success) {
                        record.stopRecording(null);
                    } else {
                        // The start time is taken only after both the recorder and the audio have
                        // started.
                        record.setStartTime(System.currentTimeMillis());
                        session = new RecordingTask(workModel, audioPlayer, speed, l, audioPlayListener,
                                record, outputPath);
                    }
                }
            }
        }
        return success;
    }

    public void stopRecording() {
        // Marking the session before stopping the player makes the resulting onAudioPlayStopped
        // callback skip finishSegment, so this path finishes the segment itself with end=false.
        if (isRecording() && !isMerging() && !session.isStopped()) {
            session.markStopped();//音频不会被重复停止播放
            session.getPlayer().stop();
            finishSegment(false);
        }
    }

    /**
     * 是否忙碌，也就是说是否正在进行录制或合并
     */
    public boolean isBusy() {
        return (isRecording() || isMerging());
    }

    /**
     * 是否录制中
     */
    public boolean isRecording() {
        return session != null;
    }

    /**
     * 回删片段
     *
     * @param needAll true：回删所有，false：回删一个
     * @return 已删除的片段路径
     */
    public List<String> getSegmentPaths(boolean needAll) {
        List<String> paths;
        // Returns null while busy. Otherwise the cache is cleared first, because popping changes
        // the segment list.
        if (isBusy()) {
            paths = null;
        } else {
            clearRecordInfo();
            paths = segments.popLastSegmentFiles(needAll);
        }
        return paths;
    }

    public MVERecordVideoInfo getRecordInfo() {
        // Prefers the cached snapshot; otherwise it returns a fresh copy without caching it.
        return cachedInfo == null ? segments.copyInfo() : cachedInfo;
    }

    /**
     * 在后台线程合并所有视频片段，完成后在主线程回调
     *
     * @param l 合并结束的监听器
     * @return 是否开始合并
     */
    public boolean mergeSegments(final MVEVideoMergeListener l) {
        boolean success = false;
        if (!isBusy()) {
            // With no segments, nothing starts, false is returned and the listener is never
            // called.
            if (segments.getVideoSegmentCount() != 0) {
                clearRecordInfo();
                // Set before the thread starts, so isBusy blocks other operations immediately.
                merging = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mergeAllSegments();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared before the callback, so the listener may start another
                                // recording or merge from inside it.
                                merging = false;
                                if (l != null) {
                                    l.onVideoMergeEnd(getCurrentInfo());
                                }
                            }
                        });
                    }
                }).start();
                success = true;
            }
        }
        return success;
    }

    @Override
    public void onFrameIndex(int frameIndex, long timestampUS) {
        // Reads the volatile field once, so a session cleared between the check and the use cannot
        // cause a null dereference.
        RecordingTask current = session;
        if (current != null) {
            // If the recorder's callback holder yields null, the frame is dropped.
            FrameCallback callback = current.getRecord().getRecordCallback().get();
            if (callback != null) {
                callback.onFrameIndex(frameIndex, timestampUS);
            }
        }
    }

    @Override
    public void onFrameBuffer(ByteBuffer buffer, long timestampUS) {

    }

    private void finishSegment(final boolean end) {
        // The save runs on a new thread because it reads the file's duration and may extract a
        // thumbnail and merge videos.
        session.getRecord().stopRecording(new RecordStopCallback() {
            @Override
            public void onRecordStopped() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveSegment(end);
                    }
                }).start();
            }
        });
    }

    /**
     * 保存本次录制的片段并通知录制结果
     *
     * @param end 是否已录制到结尾
     */
    private void saveSegment(boolean end) {
        String outputPath = session.getOutputPath();
        String videoThumbPath = null;
        try {
            int durationMS = MVEMediaHelper.getVideoDurationMS(outputPath);
            int recordStartTimeMS = segments.getNextRecordStartTimeMS();
            int recordMaxDuration = session.getModel().getMaxRecordDurationMS();
            // && binds before ||: a segment is deleted if it is under 200 ms, or if it is under
            // the minimum and at least 200 ms of room remains before the maximum. E.g. minimum
            // 3000 ms and maximum 15000 ms with a 900 ms segment: starting at 5000, 6100 <= 15000,
            // so it is deleted; starting at 14000, 15100 > 15000, so the short tail is kept.
            if (durationMS < settings.getMinRecordSegmentDurationMS() &&
                    (recordStartTimeMS + durationMS + 200 <= recordMaxDuration)
                    || durationMS < 200) {
                FileUtils2.deleteFile(outputPath);//时长太短的删除掉
                notifyResult(MVEVideoRecordListener.VideoRecordResult.DurationTooShort);
            } else {
                MVERecordVideoSegment segment = new MVERecordVideoSegment(outputPath,
                        null, recordStartTimeMS, durationMS, settings.getOutputSize());
                // A thumbnail is taken only for the first segment in FirstFrame mode, checked
                // before addSegment while the count is still 0.
                boolean noSegment = (segments.getVideoSegmentCount() == 0);
                if (noSegment && settings.getCaptureThumbMode() ==
                        MVERecordSetting.CaptureThumbMode.FirstFrame) {
                    videoThumbPath = settings.getNextRecordVideoThumbPath();
                    extractThumbnail(outputPath, videoThumbPath);
                }
                segments.addSegment(segment);
                if (videoThumbPath != null) {
                    segments.setFirstFrameThumbPath(videoThumbPath);
                }
                // The merge runs synchronously on this worker thread, so the result is posted only
                // after the merged file exists; this happens only when the audio reached its end.
                if (end && settings.isAutoMergeVideoSegments()) {
                    mergeAllSegments();
                }
                notifyResult(end ? MVEVideoRecordListener.VideoRecordResult.ReachEnd :
                        MVEVideoRecordListener.VideoRecordResult.Stopped);
            }
        } catch (Exception e) {
            // Any failure in measuring, thumbnailing, adding or merging deletes this segment's
            // file and any new thumbnail, and reports Unknown.
            if (outputPath != null) {
                FileUtils2.deleteFile(outputPath);
            }
            if (videoThumbPath != null) {
                FileUtils2.deleteFile(videoThumbPath);
            }
            notifyResult(MVEVideoRecordListener.VideoRecordResult.Unknown);
        }
    }

    private void notifyResult(final MVEVideoRecordListener.VideoRecordResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The session is read again on the main thread; if it is already gone, the result
                // is dropped.
                if (session != null) {//录制可能已经结束，session已被置为null
                    endRecording(session.getRecordListener(), result);
                }
            }
        });
    }

    private void endRecording(MVEVideoRecordListener l, MVEVideoRecordListener.VideoRecordResult result) {
        if (session != null) {
            int maxDurationMS = session.getModel().getMaxRecordDurationMS();
            // Clearing first means the listener sees isRecording false and can start the next
            // segment from inside the callback.
            session = null;//先置为null，再回调结果
            notifyRecordEnd(l, result, maxDurationMS);
        }
    }

    private void notifyRecordEnd(MVEVideoRecordListener l, MVEVideoRecordListener.VideoRecordResult result, int maxDurationMS) {
        if (l != null) {
            l.onVideoRecordEnd(result, getCurrentInfo(), maxDurationMS);
        }
    }

    private MVERecordVideoInfo getCurrentInfo() {
        if (cachedInfo == null) {
            cachedInfo = segments.copyInfo();
        }
        return cachedInfo;
    }

    private void clearRecordInfo() {
        cachedInfo = null;
    }

    private void mergeAllSegments() {
        String outputPath = settings.getNextMergeVideoPath();
        // Runs on the calling thread: the merge worker for mergeSegments, or the save worker when
        // a segment reaches the end.
        VideoRecordController.mergeVideos(outputPath, segments);
        segments.setMergedVideoPath(outputPath);
    }

    private boolean isMerging() {
        return merging;
    }

    /**
     * 获取下次录制的音频开始时间
     */
    private int getNextStartTimeMS(MVEWorkModel workModel) {
        int cutStartTimeMS = 0;
        int nextRecordStartTimeMS = segments.getNextRecordStartTimeMS();
        int modelType = workModel.getModelType();
        // For model type 2, the work model is cast to MVEWorkModelMusic and its cut start is
        // added, e.g. 4000 ms already recorded plus a 10000 ms cut start gives 14000.
        if (modelType == 2) {
            MVEWorkModelMusic workModelMusic = (MVEWorkModelMusic) workModel;
            cutStartTimeMS = workModelMusic.getCutStartTimeMS();
        }
        return nextRecordStartTimeMS + cutStartTimeMS;
    }

    // 获取视频的第一帧图片,保存于outPath
    private static void extractThumbnail(String inputPath, String outPath) {
        Bitmap bitmap = null;
        if (!StringUtils2.isNullOrEmpty(inputPath)) {
            File file = new File(inputPath);
            if (file.exists()) {
                try {
                    FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                    retriever.setDataSource(inputPath);
                    // Retriever failures are only printed; saveBitmap is still called, possibly
                    // with a null bitmap.
                    bitmap = retriever.getFrameAtTime(0, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        BitmapSaver.saveBitmap(bitmap, outPath);
    }

    /**
     * 按顺序将所有视频片段合并为一个视频
     *
     * @param outputPath 合并输出路径
     */
    private static void mergeVideos(String outputPath, MVERecordVideoInfo recordVideoInfo) {
        int videoCount = recordVideoInfo.getVideoSegmentCount();
        if (videoCount != 0) {
            String[] inputPaths = new String[videoCount];
            for (int i = 0; i < videoCount; i++) {
                MVERecordVideoSegment segment = recordVideoInfo.getVideoSegmentAtIndex(i);
                inputPaths[i] = segment.getVideoPath();
            }
            // Inputs are passed in segment index order, so the merged video follows the recording
            // order.
            MUtils.MergeVideoFiles(outputPath, videoCount, inputPaths);
        }
    }

}
