/*
 * Exports a storyboard to a file by running a producer session whose status callbacks push
 * rendered video textures and audio into a PowerVRecord encoder. execute builds the session and
 * the recorder, starts recording, then starts the session, marks the shared hardware-decoder gate
 * as taken and publishes the holder. Status 2 events feed frames and report progress. Status 4
 * stops the recorder, whose stop callback reports Success or Cancelled. Results go out through the
 * handler, which then tears down the session and frees the gate. holder is the state shared
 * between the engine's callback thread and the handler thread.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.content.Context;
import android.os.Handler;

import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.common.FileUtils2;
import com.lorleria.mvpowerlibrary.edit.HardwareDecoderGate;
import com.lorleria.mvpowerlibrary.edit.StoryboardBuilder;
import com.lorleria.mvpowerlibrary.record.PowerVRecord;
import com.lorleria.mvpowerlibrary.record.RecordStopCallback;
import com.lorleria.mvpowerlibrary.frame.FrameCallback;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;

import java.nio.ByteBuffer;

import powermobia.veenginev4.basicstruct.MDisplayContext;
import powermobia.veenginev4.basicstruct.MProcessData;
import powermobia.veenginev4.basicstruct.MProducerParam;
import powermobia.veenginev4.session.ISessionStatusListener;
import powermobia.veenginev4.session.MProducerSession;
import powermobia.veenginev4.stream.MStream;

public class SaveTaskImpl implements SaveTask, ISessionStatusListener {

    private SessionManager engine;
    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * task must be created on a thread that has one; progress and result callbacks run there.
     */
    private Handler handler = new Handler();
    private Context context;
    private StoryboardBuilder session;
    private String savePath;
    private MVESaveSetting saveSetting;
    private SaveTask.SaveTaskListener listener;
    /**
     * Set by abort and read, then reset, in the stop-recording callback, where it picks Cancelled
     * instead of Success.
     */
    private volatile boolean cancelled;
    /**
     * Non-null from a successful execute until releaseSession clears it; volatile because status
     * callbacks read it through getSession and getRecord.
     */
    private volatile SessionHolder holder;

    public SaveTaskImpl(SessionManager engine, Context context, StoryboardBuilder session, String savePath, MVESaveSetting saveSetting, SaveTask.SaveTaskListener listener) {
        this.engine = engine;
        this.context = context;
        this.session = session;
        this.savePath = savePath;
        this.saveSetting = saveSetting;
        this.listener = listener;
    }

    @Override
    public boolean execute() {
        // Refuses to start when this task already holds a session or when the hardware-decoder
        // gate is already signaled, for example by another save or a ThumbnailLoader.
        if (holder != null || HardwareDecoderGate.getInstance().isSignaled()) {
            return false;
        }
        // The local holder tracks partial progress for cleanup, and recordStarted tells
        // releaseFailedSession whether stopRecording must be called.
        SessionHolder holder = null;
        boolean recordStarted = false;
        try {
            // 创建编辑会话
            holder = createSession();
            // 创建录制对象
            PowerVRecord record = createRecord();
            holder.setRecord(record);
            // 开始录制
            record.startRecording();
            recordStarted = true;
            // 开始编辑
            MProducerSession session = holder.getSession();
            session.start();
            // 标记硬解码已占用
            HardwareDecoderGate.getInstance().signal();
            // Published last: on any exception this.holder stays null and execute returns false.
            this.holder = holder;
        } catch (Exception e) {
            e.printStackTrace();
            if (holder != null) {
                releaseFailedSession(holder, recordStarted);
            }
        }
        return this.holder != null;
    }

    @Override
    public void abort() {
        // No-op when no save is running.
        MProducerSession producerSession = getSession();
        if (producerSession == null) {
            return;
        }
        // The flag is set before cancel(), so if the session then reports status 4 the stop
        // callback reports Cancelled and the partial file is deleted.
        cancelled = true;
        try {
            producerSession.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionStatus(final MProcessData data) {
        final int status = data.mStatus; // 状态
        final int curTime = data.mCurTime; // 当前时间
        final int duration = data.mDuration; // 总时长
        // 生成过程中把帧送入录制
        if (status == 2) {
            PowerVRecord record = getRecord();
            if (record != null) {
                // The frame callback can be null, so each push checks it first.
                FrameCallback callback = (FrameCallback) record.getRecordCallback().get();
                // 视频帧录制
                if (data.mTextureId > 0 && callback != null) {
                    callback.onFrameIndex(data.mTextureId, curTime * 1000);
                }
                // 音频录制
                if (data.mAudioData != null && data.mValidAudioLen > 0) {
                    if (callback != null) {
                        callback.onFrameBuffer(ByteBuffer.wrap(data.mAudioData, 0, data.mValidAudioLen), curTime * 1000);
                    }
                }
            }
        }
        // Dispatch moves to the handler thread: status 2 reports progress, status 4 finishes the
        // recording, and every other status is ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case 2:
                        notifyProgress(curTime, duration);
                        break;
                    case 4:
                        finishRecord();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 保存完成
     */
    private void finishRecord() {
        PowerVRecord record = getRecord();
        if (record != null) {
            // The result is reported only once the recorder has stopped. If there is no recorder,
            // no result is sent.
            record.stopRecording(new RecordStopCallback() {
                @Override
                public void onRecordStopped() {
                    if (cancelled) {
                        cancelled = false;
                        notifyResult(MVEEditSaveSession.Result.Cancelled);
                    } else {
                        notifyResult(MVEEditSaveSession.Result.Success);
                    }
                }
            });
        }
    }

    /**
     * 通知结果
     */
    private void notifyResult(MVEEditSaveSession.Result result) {
        // A null holder means the session was already released, so the result is dropped instead
        // of being reported twice.
        if (holder == null) {
            return;
        }
        // Any result other than Success deletes the partial output at savePath.
        if (result != MVEEditSaveSession.Result.Success) {
            FileUtils2.deleteFile(savePath);
        }
        releaseSession();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 通知进度
     */
    private void notifyProgress(int current, int total) {
        // Skipped when current >= total, which also avoids dividing by a zero total; for example,
        // 2500 of 10000 gives 25.
        if (listener == null || current >= total) {
            return;
        }
        listener.onProgress(current * 100 / total);
    }

    /**
     * 创建会话
     */
    private SessionHolder createSession() throws Exception {
        // 编辑参数
        MProducerParam param = new MProducerParam();
        param.mDstFile = savePath;
        // The FPS is scaled by 1000; for example, 30 becomes 30000.
        param.mVideoFrameRate = saveSetting.getEnCodeInfo().getFPS() * 1000;
        // 编辑会话
        MProducerSession session = new MProducerSession();
        MDisplayContext displayContext = MDisplayContext.newInstance(context, saveSetting.getOutputWidth(), saveSetting.getOutputHeight(), null);
        // This object is registered as the status listener, so the session's events arrive in
        // onSessionStatus.
        session.init(engine.getContext(), param, 100, displayContext, this); // 100为常量
        // 创建并绑定Stream
        MStream stream = this.session.createStream();
        session.bindStream(stream);
        this.session.applyVolumes(stream);
        return new SessionHolder(session, stream);
    }

    /**
     * 释放会话
     */
    private void releaseSession() {
        SessionHolder holder = this.holder;
        if (holder == null) {
            return;
        }
        MProducerSession session = holder.getSession();
        MStream stream = holder.getStream();
        // The stream is unbound before it is uninitialised, and the session is uninitialised last;
        // the gate is released only after session.unInit returns.
        try {
            if (session != null) {
                session.unbindStream();
            }
            if (stream != null) {
                stream.unInit();
            }
            if (session != null) {
                session.unInit();
                HardwareDecoderGate.getInstance().release(); // 释放硬解码
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even if teardown threw, so later notifyResult calls return early.
        this.holder = null;
    }

    /**
     * 释放启动失败的会话
     */
    private void releaseFailedSession(SessionHolder holder, boolean recordStarted) {
        try {
            PowerVRecord record = holder.getRecord();
            // The recorder is stopped only if startRecording returned; the empty callback reflects
            // that a failed start reports no result.
            if (recordStarted && record != null) {
                record.stopRecording(new RecordStopCallback() {
                    @Override
                    public void onRecordStopped() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            holder.getSession().unbindStream();
            holder.getStream().unInit();
            holder.getSession().unInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建录制对象
     */
    private PowerVRecord createRecord() {
        // The recorder writes to the same savePath using the output size, encode settings and
        // watermark settings.
        PowerVRecord record = new PowerVRecord(PowerVRecord.RecordType.Produce);
        record.init(context, savePath, saveSetting.getOutputWidth(), saveSetting.getOutputHeight(),
                saveSetting.getEnCodeInfo(), saveSetting.getWaterMarkInfo());
        return record;
    }

    /**
     * 获取编辑会话引用
     */
    private MProducerSession getSession() {
        return holder != null ? holder.getSession() : null;
    }

    /**
     * 获取录制对象引用
     */
    private PowerVRecord getRecord() {
        return holder != null ? holder.getRecord() : null;
    }

    /**
     * 会话容器，用于保存会话相关对象
     */
    private static class SessionHolder {

        private MProducerSession session;
        private MStream stream;
        private PowerVRecord record; // 录制对象

        public SessionHolder(MProducerSession session, MStream stream) {
            this.session = session;
            this.stream = stream;
        }

        public MProducerSession getSession() {
            return session;
        }

        public MStream getStream() {
            return stream;
        }

        public PowerVRecord getRecord() {
            return record;
        }

        public void setRecord(PowerVRecord record) {
            this.record = record;
        }

    }

}
