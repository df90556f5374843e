/*
 * Public entry point for camera preview and segmented video recording. The constructor builds a
 * face-beauty engine and a CameraDisplay around the GLSurfaceView, and adds a focus indicator to
 * the first parent ViewGroup. init() must be called before recording: it creates a
 * VideoRecordController, hooks the display's frame indices into it, and sets a work model. An
 * audio or costar player is created lazily from the work model type (1 original sound, 2 music, 3
 * costar) and is released when the model changes. Starting a recording hides the ghost snapshot,
 * and stopping it restores the previous visibility.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorleria.mvpowerlibrary.R;
import com.lorleria.mvpowerlibrary.frame.FrameCallback;
import com.lorleria.mvpowerlibrary.common.ScreenUtils2;
import com.lorleria.mvpowerlibrary.recording.AudioPlayer;
import com.lorleria.mvpowerlibrary.recording.MultiSpeedMusicPlayer;
import com.lorleria.mvpowerlibrary.recording.OriginalAudioPlayer;
import com.lorleria.mvpowerlibrary.recording.SceneConfig;
import com.lorleria.mvpowerlibrary.recording.VideoRecordController;
import com.lorleria.mvpowerlibrary.sensearimpl.display.CameraDisplay;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 视频录制api的入口类
 *
 */
public class MVECameraPreview {
    /**
     * The last sticker applied. setSticker compares against it with equals to skip repeated calls.
     */
    private MVESticker mSticker;
    /**
     * Null until init. It is replaced by completeAndCreateNewRecordSession, and volatile makes the
     * replacement visible to the frame callback whichever thread it runs on.
     */
    private volatile VideoRecordController mPreviewRecordSession;
    /**
     * Created on demand by aquireWorkModelPlayer and released when the work model changes, unless
     * the new model keeps the same costar video.
     */
    private volatile AudioPlayer mWorkModelPlayer;
    private CameraDisplay mCameraDisplay;
    private MVEFaceBeautyEngine mFaceBeautyEngine;
    private volatile MVEWorkModel mWorkModel;
    private Context mContext;
    private MVERecordSetting mRecordSetting;
    private MVEAutoFocus mMVECameraFocus;
    /**
     * The ghost-image visibility saved when a recording starts. It starts false, so
     * stopRecordVideo before any recording hides the ghost image.
     */
    private boolean mOldGhostImage = false;

    /**
     * 构造函数
     * @param context 上下文
     * @param sv GLSurfaceView
     * @param setting 相机设置，为null时使用默认设置
     * @param multiEffectPreview 是否是多效果预览
     * @throws MVEException
     */
    public MVECameraPreview(@NonNull Context context, @NonNull GLSurfaceView sv, @Nullable MVECameraSetting setting, boolean multiEffectPreview) throws MVEException {
        mContext = context;
        MVEConfigure mcg = MVEConfigure.getInstance();
        mFaceBeautyEngine = mcg.getFaceBeautyEngineFactory().createEngine(multiEffectPreview);
        mFaceBeautyEngine.setFaceBeautyParameters(MVEConfigure.getInstance().getFaceBeautyParameters());
        // A null setting falls back to the globally configured camera setting.
        MVECameraSetting cameraSetting = setting == null ? MVEConfigure.getInstance().getCameraSetting() : setting;
        mCameraDisplay = new CameraDisplay(
                context,
                sv,
                mFaceBeautyEngine,
                cameraSetting,
                mcg.isSupportGhostImage(),
                MVEConfigure.getInstance().getDefaultFilter());
        // Walks up the view parents to the first ViewGroup to host the focus indicator. If there
        // is none, mMVECameraFocus stays null and the focus methods do nothing.
        ViewGroup parentGroup = null;
        ViewParent parent = sv.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                parentGroup = (ViewGroup) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (parentGroup != null) {
            mMVECameraFocus = new MVEAutoFocus(parentGroup);
        }
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param sv GLSurfaceView
     * @param setting 相机设置，为null时使用默认设置
     * @throws MVEException
     */
    public MVECameraPreview(@NonNull Context context, @NonNull GLSurfaceView sv, @Nullable MVECameraSetting setting) throws MVEException {
        this(context, sv, setting, false);
    }

    /**
     * 设置填充padding高度，该值会影响到比例模式为fill的渲染
     * @param paddingTop padding高度
     */
    public void setFillPaddingTop(@Nullable Integer paddingTop) {
        mCameraDisplay.setFillPaddingTop(paddingTop);
    }

    /**
     * 设置自动聚焦的图片
     * @param drawableId 资源id
     */
    public void setAutoFocusDrawable(@DrawableRes int drawableId) {
        if (mMVECameraFocus != null) {
            mMVECameraFocus.setFocusImage(drawableId);
        }
    }

    /**
     * 初始化
     * @param workModel 工作模型
     * @throws MVEException
     */
    public void init(@NonNull MVEWorkModel workModel) throws MVEException {
        // Passing a null record setting makes the three-argument init fall back to the configured
        // one.
        init(workModel, null, null);
    }

    /**
     * 初始化
     * @param workModel 工作模型
     * @param recordSetting 录制设置
     * @param restoreRecordInfo 从曾经录制的临时信息恢复按
     * @throws MVEException
     */
    public void init(@NonNull MVEWorkModel workModel, @NonNull MVERecordSetting recordSetting, @Nullable MVERecordVideoInfo restoreRecordInfo) throws MVEException {
        // unit runs before validation, so the previous recording, audio and player are stopped and
        // released even if this call then throws.
        unit();
        if (workModel == null) {
            throw new MVEException("workModel can't be null");
        }
        if (recordSetting == null) {
            recordSetting = MVEConfigure.getInstance().getRecordSetting();
            if(recordSetting == null){
                throw new MVEException("recordSetting can't be null");
            }
        }
        mRecordSetting = recordSetting;
        // A non-null restoreRecordInfo lets the new controller continue from earlier segments.
        mPreviewRecordSession = new VideoRecordController(mContext, recordSetting, restoreRecordInfo);
        initCameraDisplay(MVEConfigure.getInstance().isRecordApplyFilter(), MVEConfigure.getInstance().isBeforeFilter());
        // The restore path calls setWorkModelRestore directly because setWorkModel refuses once
        // the session has recorded content, which a restored session may already have.
        if (restoreRecordInfo != null) {
            setWorkModelRestore(workModel);
            return;
        }
        setWorkModel(workModel);
    }

    /**
     * 设置工作模型
     * @param workModel 工作模型
     * @return true: 设置成功，false：当前正处于录制状态
     */
    public boolean setWorkModel(@NonNull MVEWorkModel workModel) {
        // The model can't change before init (no session) or after any segment has been recorded.
        if (mPreviewRecordSession == null || mPreviewRecordSession.hasRecordedContent()) {
            return false;
        }
        return setWorkModelRestore(workModel);
    }

    /**
     * 获取当前工作模型
     * @return 当前工作模型或者null
     */
    public MVEWorkModel getWorkModel() {
        return mWorkModel;
    }

    /**
     * 设置慧颜参数
     * @param mMVEFaceBeautyParameters 慧颜参数
     */
    public void setFaceBeautyParameters(@NonNull MVEFaceBeautyParameters mMVEFaceBeautyParameters) {
        mFaceBeautyEngine.setFaceBeautyParameters(mMVEFaceBeautyParameters);
    }

    /**
     *  获取当前慧颜参数
     * @return 当前慧颜参数
     */
    public MVEFaceBeautyParameters getFaceBeautyParameters() {
        return mFaceBeautyEngine.getCurFaceBeautyParameters();
    }

    /**
     * 设置颜色滤镜
     * @param filter 颜色滤镜
     */
    public void setFilter(@NonNull MVEFilter filter) {
        mCameraDisplay.setFilter(filter);
    }

    /**
     * 获取当前滤镜效果
     * @return 当前滤镜效果
     */
    public MVEFilter getFilter() {
        return mCameraDisplay.getFilter();
    }

    /**
     * 设置粘贴效果
     * @param sticker 粘贴效果
     */
    public void setSticker(@Nullable MVESticker sticker, MVEMaterialApplyListener listener) {
        // && binds tighter than ||, so the method returns early when both stickers are null or the
        // new one equals the current one.
        if (sticker == null && mSticker == null
                || sticker != null && sticker.equals(mSticker)) {
            return;
        }
        // sameEngie is true only when both stickers are non-null and report equal engine types.
        // Switching to or from null counts as a different engine.
        boolean sameEngie = false;
        if (sticker != null && mSticker != null) {
            sameEngie = sticker.getSupportEngineType().equals(mSticker.getSupportEngineType());
        }

        // A sticker the engine owns goes to the engine, and the morph model is cleared when the
        // engine type changes. Otherwise, null clears the morph model and a face-morph sticker
        // becomes it, while any other sticker leaves the morph model as is.
        if (mFaceBeautyEngine.isStickerBelongTo(sticker)) {
            mFaceBeautyEngine.setSticker(sticker, listener);
            //切换到不同引擎类型的粘贴时，重置人脸变形效果
            if (!sameEngie) {
                mCameraDisplay.setMorphModel(null);
            }
        } else {
            if (sticker == null) {
                mCameraDisplay.setMorphModel(sticker);
            } else if (sticker != null && sticker.isStickerFaceMorph()) {
                mCameraDisplay.setMorphModel(sticker);
            }
            // When the engine type changed, the engine's previous sticker is cleared so two
            // sticker paths don't render at once.
            if (!sameEngie) {
                mFaceBeautyEngine.setSticker(null, null);
            }
        }
        mSticker = sticker;
    }

    /**
     * 获取当前粘贴效果
     * @return 粘贴效果
     */
    public MVESticker getSticker() {
        return mSticker;
    }

    /**
     * 是否显示上次的快照
     * @param show true: 显示，false:不显示
     */
    public void showGhostImage(boolean show) {
        mCameraDisplay.showGhostImage(show);
    }

    /**
     * 检测当前是否显示快照
     * @return true：显示了，false：没有显示
     */
    public boolean isGhostImageVisible() {
        return mCameraDisplay.isGhostImageVisible();
    }

    /**
     * onResume方法，通常与宿主activity的onResume对应
     */
    public void onResume() {
        if (mCameraDisplay != null) {
            mCameraDisplay.onResume();
        }
    }

    /**
     * OnPause方法，通常与宿主activity的OnPause对应
     */
    public void onPause() {
        // stopPlayAudio returns early while isVideoRecording is true. stopRecording is only a
        // signal, so if the session still reports busy, audio is not stopped here.
        stopRecordVideo();
        stopPlayAudio();
        if (mCameraDisplay != null) {
            mCameraDisplay.onPause();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (mCameraDisplay == null) {
            return;
        }
        // Before init (no record session), camera switching is ignored.
        if (!isInited()) {
            return;
        }
        mCameraDisplay.changeCamera();
    }

    /**
     * 判断当前是否正使用前置摄像头
     * @return 是否为前置摄像头
     */
    public boolean isCurrentFrontCamera() {
        // With no display, the front camera is reported.
        return mCameraDisplay == null ? true : mCameraDisplay.isFrontCamera();
    }

    /**
     * 开始播放音频，如果当前正在视频录制状态，则无效
     * @param listener 音频播放进度监听回调
     * @return true: 表示播放成功，false：当前模式是原声模式或者当前正在视频录制状态
     */
    public boolean startPlayAudio(@NonNull MVEAudioPlayListener listener) {
        if (isVideoRecording()) {
            return false;
        }
        AudioPlayer player = aquireWorkModelPlayer();
        // 模型类型1为原声模式
        if (mWorkModel.getModelType() == 1
                || player == null) {
            return false;
        }
        return player.play(listener);
    }

    /**
     * 停止播放音频，如果当前处于视频录制状态，则无效
     */
    public void stopPlayAudio() {
        if (isVideoRecording()) {
            return;
        }
        if (mWorkModelPlayer != null) {
            mWorkModelPlayer.stop();
        }
    }

    /**
     * 查看当前音频是否处于播放状态
     * @return true表示当前正在播放，false为暂停或者未播放
     */
    public boolean isAudioPlaying() {
        return mWorkModelPlayer == null ? false : mWorkModelPlayer.isPlaying();
    }

    /**
     * 获取音频当前播放到的毫秒数
     * @return 当前播放的毫秒数
     */
    public long getAudioCurTimeMS() {
        return mWorkModelPlayer == null ? 0 : mWorkModelPlayer.getPosition();
    }

    /**
     * 开始录制视频，如果当前正在录制视频，则不会做任何操作
     * @param videoSpeed 视频播放速度
     * @param recordListener 录制结果监听回调
     * @param audioListener 音频播放进度监听回调
     * @return true表示成功，false表示失败或者当前正在录制或者为原声模式
     */
    public boolean startRecordVideo(
            @FloatRange(from = 0.3333333333333333, to = 3.0)
            float videoSpeed,
            @NonNull MVEVideoRecordListener recordListener,
            @Nullable MVEAudioPlayListener audioListener) {
        if (isVideoRecording()) {
            return false;
        }
        boolean ret = false;
        if (mPreviewRecordSession != null) {
            // Preview playback is stopped so the recording can drive the same player from the
            // start through startRecording.
            stopPlayAudio();
            AudioPlayer audioPlayer = aquireWorkModelPlayer();
            if (audioPlayer != null) {
                // The ghost image is hidden while recording, its prior visibility is saved in
                // mOldGhostImage, and capture of a new ghost frame is enabled. stopRecordVideo
                // undoes all three.
                if (mCameraDisplay != null) {
                    mCameraDisplay.setCaptureGhost(true);
                    mOldGhostImage = isGhostImageVisible();
                    mCameraDisplay.showGhostImage(false);
                }
                ret = mPreviewRecordSession.startRecording(mWorkModel, audioPlayer, videoSpeed, recordListener, audioListener);
            }
        }
        return ret;
    }

    /**
     * 停止视频录制（如果录制超过MaxRecordDuration的配置，也会停止录制），该方法仅仅是一个信号建议。
     * 视频录制的结果监听，可查看record提供的回调MVEVideoRecordListener
     */
    public void stopRecordVideo() {
        // This runs also from onPause and unit when nothing was recorded, and it still restores
        // the saved ghost visibility.
        if (mPreviewRecordSession != null) {
            mPreviewRecordSession.stopRecording();
        }
        if (mCameraDisplay != null) {
            mCameraDisplay.setCaptureGhost(false);
            mCameraDisplay.showGhostImage(mOldGhostImage);
        }
    }

    /**
     * 视频录制是处于录制还是空闲，当视频段仅停止后，该方法返回状态才会变为空闲状态
     * @return true：表示视频录制段处于忙状态，false：表示视频录制段为空闲状态。
     */
    public boolean isVideoRecording() {
        return mPreviewRecordSession == null ? false : mPreviewRecordSession.isBusy();
    }

    /**
     * 移除视频录制返回的最后一个分段
     * @param removeFile 是否在移除分段记录时同时把视频段文件删除
     * @return 删除后剩下的视频段路径列表
     */
    public List<String> removeLastRecordSegment(boolean removeFile) {
        if (mPreviewRecordSession == null) {
            return null;
        }
        // The controller call takes removeFile and returns the remaining segment paths. Then
        // setSegmentsLastFrame re-seeks a costar player to where the remaining segments end.
        List<String> segments = mPreviewRecordSession.getSegmentPaths(removeFile);
        setSegmentsLastFrame();
        return segments;
    }

    /**
     * 获取当前录制的分段信息
     * @return 分段信息
     */
    public MVERecordVideoInfo getCurRecordVideoInfo() {
        if (mPreviewRecordSession == null) {
            return null;
        }
        return mPreviewRecordSession.getRecordInfo();
    }

    /**
     * 开始合并视频片段为一个视频文件，如果当前正处于视频录制状态，视频片段的合并会失败。
     * 视频片段的结果通过listener回调。
     *
     * @param mergeListener 合并监听回调
     * @return true: 表示视频合并操作已经启动，false:表示当前暂无可用的视频片段(从未录制过)或者当前处于录制状态
     */
    public boolean startMergeVideoSegments(@NonNull MVEVideoMergeListener mergeListener) {
        if (mPreviewRecordSession == null) {
            return false;
        }
        return mPreviewRecordSession.mergeSegments(mergeListener);
    }

    /**
     * 完成当前录制并生成一个新的录制片段管理器对象
     * @return true： 成功， false：当前处于录制状态
     */
    public boolean completeAndCreateNewRecordSession() {
        // The new controller uses the saved record setting and no restore info, while the work
        // model and player are kept. The frame callback reads the field on each frame, so frames
        // go to the new controller from then on.
        if (mPreviewRecordSession == null || mPreviewRecordSession.isBusy()) {
            return false;
        }
        mPreviewRecordSession = new VideoRecordController(
                mContext, mRecordSetting, null);
        return true;
    }

    public void processCameraFocus(MotionEvent event) {
        if (mMVECameraFocus != null) {
            // Tap-to-focus is applied only on the rear camera.
            if (!isCurrentFrontCamera()) {
                mMVECameraFocus.processCameraFocus(event);
            }
        }
    }

    /**
     * 设置外部渲染器
     */
    public void setExternalRender(Object externalScheduler) {
        if (mFaceBeautyEngine != null) {
            mFaceBeautyEngine.setExternalRender(externalScheduler);
        }
    }

    /**
     * x and y are fractions of the view, 0 to 1. MVEAutoFocus passes them already remapped.
     */
    private void setAutoFocus(@FloatRange(from = 0f, to = 1f) float x, @FloatRange(from = 0f, to = 1f) float y) {
        if(mCameraDisplay != null) {
            mCameraDisplay.autoFocuse(x, y);
        }
    }

    /**
     * 释放该效果组件
     */
    private void unit() {
        // Recording is stopped before audio because stopPlayAudio is ignored while a recording is
        // busy. The player is released last.
        stopRecordVideo();
        stopPlayAudio();
        releaseWorkModelPlayer();
    }

    /**
     * 获取当前合拍对象，如果当前不是合拍模式，则返回null;
     * @return 当前合拍对象或者null
     */
    private MVEWorkModelCostar getCurWorkModelCostar() {
        // 模型类型3为合拍模式
        return mWorkModel != null && mWorkModel.getModelType() == 3 ? (MVEWorkModelCostar)mWorkModel:null;
    }

    /**
     * 设置当前录制模式，如果合拍视频没有发生改变，则不会释放先前的播放器
     * @param workModel 录制模型
     * @return true: 表示设置工作模式成功
     */
    private boolean setWorkModelRestore(@NonNull MVEWorkModel workModel) {
        if (workModel == null) {
            return false;
        }
        // An equal model keeps the current player and returns true without any change.
        if (mWorkModel != null && mWorkModel.equals(workModel)) {
            return true;
        }
        // When the current model is costar and the new one uses the same source video, the player
        // is kept instead of being released and rebuilt.
        boolean sameCostar = false;
        MVEWorkModelCostar costar =  getCurWorkModelCostar();
        if (costar != null) {
            sameCostar = costar.isSameCostaVideo(workModel);
        }
        if (!sameCostar) {
            releaseWorkModelPlayer();
        }
        mWorkModel = workModel;
        // For a costar model the player is acquired, and created if it was released. A null
        // player, which happens when there is no display, reports failure.
        if (getCurWorkModelCostar() != null) {
            MultiSpeedMusicPlayer player = (MultiSpeedMusicPlayer)aquireWorkModelPlayer();
            if (player == null) {
                return false;
            }
            // A kept player gets the new model's scene configuration through detachScene, built
            // against the same surface view.
            if (sameCostar) {
                player.detachScene(SceneConfig.fromCostar((MVEWorkModelCostar)workModel, mCameraDisplay.getSurfaceView()));
            }
        }
        return true;
    }

    /**
     * 获取当前工作模型对应的播放器，如果没有播放器则创建
     * @return 播放器或者null
     */
    private AudioPlayer aquireWorkModelPlayer() {
        // The player is created once per work model and cached. An unknown type leaves it null, so
        // callers get null.
        if (mWorkModelPlayer == null) {
            switch (mWorkModel.getModelType()) {
                case 2:
                    MVEWorkModelMusic music = (MVEWorkModelMusic)mWorkModel;
                    // Music mode plays the chosen file from its cut start for the cut duration,
                    // with no scene configuration.
                    MultiSpeedMusicPlayer player = new MultiSpeedMusicPlayer(
                            mContext,
                            music.getMusicPath(),
                            music.getCutStartTimeMS(),
                            music.getCutDurationMS(),
                            null);
                    // The display gets the same player as its costar scene, so preview and audio
                    // share one source.
                    mCameraDisplay.setCameraCostarScene(player);
                    mWorkModelPlayer = player;
                    break;
                case 3:
                    MVEWorkModelCostar costar = (MVEWorkModelCostar) mWorkModel;
                    MultiSpeedMusicPlayer music2Player = null;
                    if (mCameraDisplay != null) {
                        // Costar mode plays the source video from 0 for its full duration. The
                        // scene config is derived from the surface view, so with no display the
                        // player stays null.
                        SceneConfig secondSource = SceneConfig.fromCostar(costar, this.mCameraDisplay.getSurfaceView());
                        music2Player = new MultiSpeedMusicPlayer(
                                mContext,
                                costar.getCostarSrcVideoPath(),
                                0,
                                costar.getDurationMS(),
                                secondSource);
                        mCameraDisplay.setCameraCostarScene(music2Player);
                    }
                    mWorkModelPlayer = music2Player;
                    break;
                case 1:
                    final MVEWorkModelOriginal original = (MVEWorkModelOriginal) mWorkModel;
                    // The stored player is a timer-like OriginalAudioPlayer capped at the maximum
                    // record duration. The display gets a separate, sourceless
                    // MultiSpeedMusicPlayer as its scene.
                    mWorkModelPlayer = new OriginalAudioPlayer(original.getMaxRecordDurationMS());
                    MultiSpeedMusicPlayer defaultCostar = new MultiSpeedMusicPlayer(null);
                    mCameraDisplay.setCameraCostarScene(defaultCostar);
                    break;
                default:
                    break;
            }
        }
        return mWorkModelPlayer;
    }

    /**
     * 释放当前工作模式创建的播放器
     */
    private void releaseWorkModelPlayer() {
        if (mWorkModelPlayer != null) {
            mWorkModelPlayer.release();
            mWorkModelPlayer = null;
        }
    }

    private void initCameraDisplay(boolean applyFilter, boolean beforeFilter) {
        // onFrameIndex forwards each rendered frame's index and timestamp to whichever record
        // session the field holds at that moment. Raw frame buffers are ignored.
        FrameCallback callback = new FrameCallback() {
            @Override
            public void onFrameIndex(int i, long timeStamp) {
                mPreviewRecordSession.onFrameIndex(i, timeStamp);
            }

            @Override
            public void onFrameBuffer(ByteBuffer frame, long timeMS) {

            }
        };
        mCameraDisplay.init(callback, applyFilter, beforeFilter);
    }

    /**
     * 检测是否初始化
     * @return true: 表示初始化成功，false：表示未初始化成功
     */
    private boolean isInited() {
        // Initialization is judged only by the presence of a record session.
        return mPreviewRecordSession != null;
    }

    private void setSegmentsLastFrame() {
        // The volatile fields are copied into locals so the check and the seek use the same
        // objects even if another thread swaps them.
        AudioPlayer player = mWorkModelPlayer;
        MVEWorkModel workModel = mWorkModel;
        VideoRecordController recordController = mPreviewRecordSession;
        if (workModel instanceof MVEWorkModelCostar && player != null && recordController != null) {
            // The costar player seeks to the start time of the next segment, so playback lines up
            // with the end of the remaining recording.
            player.seekTo(recordController.getRecordInfo().getNextRecordStartTimeMS());
        }
    }

    /**
     * An inner (non-static) class, so it can use the outer mContext. It overlays a full-size
     * FrameLayout holding a hidden focus image on the given parent.
     */
    public class MVEAutoFocus {
        private ImageView mAutoFocusImage;

        public MVEAutoFocus(@NonNull ViewGroup parent) {
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout root = new FrameLayout(mContext);
            root.setLayoutParams(fp);
            mAutoFocusImage = new ImageView(mContext);
            mAutoFocusImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAutoFocusImage.setImageResource(R.drawable.shoot_focus_btn);
            mAutoFocusImage.setVisibility(View.GONE);
            root.addView(mAutoFocusImage);
            parent.addView(root);
        }

        public void setFocusImage(@DrawableRes int imageRes) {
            if (mAutoFocusImage != null) {
                // Non-positive resource ids are ignored, so the default focus drawable stays.
                if (imageRes > 0) {
                    mAutoFocusImage.setImageResource(imageRes);
                }
            }
        }

        public void processCameraFocus(MotionEvent event) {
            // The margins center the image on the touch point. For example, a tap at (300, 500)
            // with a 100x100 image gives margins (250, 450). Before the image has been laid out
            // its size reads 0, so the top-left corner sits at the touch point.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAutoFocusImage
                    .getLayoutParams();
            layoutParams.setMargins(
                    (int) event.getX() - mAutoFocusImage.getWidth() / 2,
                    (int) event.getY() - mAutoFocusImage.getHeight() / 2,
                    0, 0);
            mAutoFocusImage.setLayoutParams(layoutParams);
            mAutoFocusImage.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            // The image shrinks from 100% to 90% around its own center over 500 ms, and the
            // listener hides it again when the animation ends.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration(500);
            set.addAnimation(scaleAnimation);

            mAutoFocusImage.startAnimation(set);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAutoFocusImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The touch is normalised to screen fractions and passed as (y, 1 - x). For example, a
            // tap at (270, 480) on a 1080x1920 screen gives funsX 0.25 and funsY 0.25, so the call
            // is setAutoFocus(0.25, 0.75).
            float funsX = event.getX() / ScreenUtils2.getScreenWidth(mContext);
            float funsY = event.getY() / ScreenUtils2.getScreenHeight(mContext);
            setAutoFocus(funsY, 1 - funsX);
        }
    }
}
