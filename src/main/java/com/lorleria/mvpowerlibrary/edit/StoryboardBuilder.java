/*
 * Turns storyboard content, stream content, a fallback filter and optional source info into an
 * engine session and stream. createSession initialises a session and builds one clip whose main
 * scene receives every video segment as a source, then scene data (theme or filter, pressable
 * effects, time effect), then lyrics. It inserts that clip at index 0 and finally adds music to
 * the session's data clip. createStream builds a fresh session on each call and wraps it in a
 * stream, and applyVolumes is a separate step run on a stream afterwards. When source info is
 * present, it supplies the crop, rotation and scene path for every segment.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.common.FileUtils2;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.edit.action.EditTimeEffect;
import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEMusicLyricInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVETheme;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

import java.util.List;

import powermobia.veenginev4.audioframe.MAudioFrame;
import powermobia.veenginev4.basicstruct.MMediaSourceData;
import powermobia.veenginev4.basicstruct.MPositionRange;
import powermobia.veenginev4.basicstruct.MStreamParam;
import powermobia.veenginev4.clip.MClip;
import powermobia.veenginev4.exception.MNotInitException;
import powermobia.veenginev4.mediasrc.MMediaSrc;
import powermobia.veenginev4.scene.MScene;
import powermobia.veenginev4.scene.MSceneData;
import powermobia.veenginev4.session.MStoryboardSession;
import powermobia.veenginev4.stream.MStream;
import powermobia.veutils.MRect;

/**
 * 生成剪辑引擎Session对象需要的相关数据
 * <p/>
 * 根据上层提供的StoryboardContent以及StreamContent对象，
 * 生成MStoryboardSession以及Stream
 */
public class StoryboardBuilder {
    private SessionManager provider;
    private EditStoryboard.StoryboardContent storyboard;
    private EditStoryboard.StreamContent streamContent;
    private MVEFilter defaultFilter;
    private SourceInfo sourceInfo;

    public StoryboardBuilder(SessionManager provider,
                             EditStoryboard.StoryboardContent storyboard,
                             EditStoryboard.StreamContent streamContent,
                             MVEFilter defaultFilter,
                             SourceInfo sourceInfo) {
        this.provider = provider;
        this.storyboard = storyboard;
        this.streamContent = streamContent;
        this.defaultFilter = defaultFilter;
        this.sourceInfo = sourceInfo;
    }

    /**
     * 创建MStoryboardSession
     */
    public MStoryboardSession createSession() throws Exception {
        // 初始化Session
        MStoryboardSession session = new MStoryboardSession();
        // The session is initialised with the provider's context before any clip or music is added
        // to it.
        session.init(provider.getContext(), null);
        // 初始化MClip
        MClip clip = createClip();
        // 把Clip插进Session中
        session.insertClip(clip, 0, false);
        // 插入音乐
        insertMusic(session, storyboard.getMusicWorkModel());

        return session;
    }

    /**
     * 创建MStream
     */
    public MStream createStream() throws Exception {
        MStreamParam streamParam = new MStreamParam();
        streamParam.mCodecType = 1;
        streamParam.mDisableAudio = false;

        MStream stream = new MStream();
        // Each call builds a new session through createSession, so two streams from this builder
        // never share a session.
        stream.init(createSession(), streamParam);
        return stream;
    }

    /**
     * 应用音量设置
     */
    public void applyVolumes(MStream stream) {
        try {
            // 设置原声和音乐的音量
            MVEEditSession.AudioTrackType[] allTrackTypes = {
                    MVEEditSession.AudioTrackType.Original,
                    MVEEditSession.AudioTrackType.MixMusic
            };
            for (int i = 0; i < allTrackTypes.length; i++) {
                MVEEditSession.AudioTrackType trackType = allTrackTypes[i];
                Float volume = streamContent.getVolume(trackType);
                // A null volume means no setting for that track, and this method leaves that
                // track's volume unchanged.
                if (volume != null) {
                    stream.setVolume(trackType.ordinal(), volume);
                }
            }
        } catch (MNotInitException e) {
            // An uninitialised stream stops the loop at the failing track; volumes already set
            // stay set, and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 创建MClip
     */
    private MClip createClip() throws Exception {
        // Without storyboard content no clip is built, and null goes back to createSession.
        if (storyboard == null) {
            return null;
        }

        MScene scene = new MScene();
        // The scene is filled with sources, then scene data, then lyrics, before it becomes the
        // clip's main scene.
        scene.init();
        // 应用视频素材
        applySources(scene);
        // 应用场景数据
        applySceneData(scene);

        // 应用歌词
        applyLyrics(scene, storyboard.getLyricInfo());

        MClip clip = new MClip();
        clip.init();
        clip.setMainScene(scene);

        return clip;
    }

    /**
     * 应用视频素材
     */
    private void applySources(MScene scene) throws Exception {
        List<SBVideoSegmentInfo> videoSegmentInfos = storyboard.getVideoSegmentInfos();
        // 裁剪区域的信息
        MRect cropRect = getCropRect();

        // 逐段加载
        for (int i = 0; i < videoSegmentInfos.size(); i++) {
            SBVideoSegmentInfo videoSegmentInfo = videoSegmentInfos.get(i);

            MMediaSourceData sourceData = new MMediaSourceData();
            // Each segment's source is a non-temporary path read from its source video info.
            sourceData.mIsTemSrc = false;
            sourceData.mDataType = 1;

            MVEEditSrcVideoInfo srcVideoInfo = videoSegmentInfo.getSrcVideoInfo();
            sourceData.mSource = srcVideoInfo.getVideoPath();

            // 生成原帧源
            MMediaSrc src = new MMediaSrc();
            src.init(sourceData, null);
            src.setVideoScaleMode(3);
            src.setVideoType(srcVideoInfo.isExternalVideo() ? 1 : 0);
            src.setManualRotate(getManualRotate());
            if (cropRect != null) {
                src.setCropRect(cropRect);
            }

            // 裁剪原帧
            MPositionRange range = new MPositionRange();
            // Each segment uses its own slice of its source video: a segment starting at 2000 ms
            // and lasting 3000 ms gets position 2000 and length 3000.
            range.mPos = videoSegmentInfo.getStartTimeMS();
            range.mLen = videoSegmentInfo.getDurationMS();
            src.setRange(range);

            MMediaSrc costarFrameSrc = null;
            if (i == 0) {
                // 只有第一段才可能有costar
                MVEWorkModelCostar workModelCostar = storyboard.getWorkModelCostar();
                if (workModelCostar != null) {
                    costarFrameSrc = new MMediaSrc();
                    MMediaSourceData costarSourceData = new MMediaSourceData();
                    costarSourceData.mIsTemSrc = false;
                    costarSourceData.mDataType = 1;
                    costarSourceData.mSource = workModelCostar.getCostarSrcVideoPath();
                    costarFrameSrc.init(costarSourceData);

                    // 不裁剪coster帧
                    MPositionRange costarRange = new MPositionRange();
                    costarRange.mPos = 0;
                    costarRange.mLen = -1;
                    costarFrameSrc.setRange(costarRange);
                }
            }

            // The source index equals the segment's position in the list, and every segment after
            // the first passes a null costar source.
            scene.setSource(i, src, null, costarFrameSrc, null);
        }
    }

    /**
     * 插入音乐
     */
    private void insertMusic(MStoryboardSession session, MVEWorkModelMusic workModelMusic) throws Exception {
        // Without a music work model, the method returns before touching the data clip.
        if (workModelMusic == null) {
            return;
        }

        // 数据Clip
        MClip dataClip = session.getDataClip();

        // 生成音乐
        MAudioFrame audioFrame = new MAudioFrame();
        audioFrame.init();
        audioFrame.setMixPercent(50);

        // 裁剪音乐
        MPositionRange range = new MPositionRange();
        range.mPos = workModelMusic.getCutStartTimeMS();
        range.mLen = workModelMusic.getCutDurationMS();
        audioFrame.setSource(workModelMusic.getMusicPath());
        audioFrame.setRange(range);
        audioFrame.setRepeatMode(0);
        // The music goes into the session's data clip, not into the main clip built by createClip.
        dataClip.insertAudioFrame(1, audioFrame, 0, -1);
    }

    /**
     * 应用场景数据
     */
    private void applySceneData(MScene scene) throws Exception {
        if (scene == null) {
            return;
        }

        // 记录是否应用了新的场景数据
        boolean usedNewSceneData = false;
        // 生成新的场景数据
        MSceneData sceneData = new MSceneData();

        // 应用主题
        usedNewSceneData |= applyTheme(sceneData);
        // 应用特效
        usedNewSceneData |= applyPressableEffects(sceneData, storyboard.getPressableEffectEditInfos());
        // 应用时间特效
        usedNewSceneData |= applyTimeEffect(sceneData, storyboard.getTimeEffect());

        // applyTheme returns true for any non-null sceneData, and sceneData is freshly created
        // above, so the loaded scene data always carries a theme or filter path, even when there
        // are no effects.
        if (usedNewSceneData) {
            scene.loadSceneData(sceneData);
        }

        // A scene path from source info is set after the scene data is loaded. With no source info
        // or an empty path, this step is skipped.
        String scenePath = getScenePath();
        if (!StringUtils2.isNullOrEmpty(scenePath)) {
            scene.SetScenePath(scenePath, true, false);
        }
    }


    /**
     * 应用主题
     *
     * @return true：应用了新的场景数据
     */
    private boolean applyTheme(MSceneData sceneData) throws Exception {
        if (sceneData == null) {
            return false;
        }

        MVEWorkModelCostar workModelCostar = storyboard.getWorkModelCostar();

        String scenePath;
        boolean isFilterScene;

        // Precedence: a costar scene wins, then an applied theme, then the storyboard's filter,
        // then the default filter.
        if (workModelCostar == null) {
            if (storyboard.isApplyTheme()) {
                // 设置了主题
                MVETheme theme = storyboard.getTheme();
                scenePath = theme.getThemeFilePath();
                isFilterScene = theme.isFilterTheme();
                // Opacity is copied only for filter themes; other themes leave mFilterOpacity
                // unset here.
                if (isFilterScene) {
                    sceneData.mFilterOpacity = theme.getOpacity();
                }
            } else {
                // 设置了滤镜
                MVEFilter filter = storyboard.getFilter();
                if (filter == null) {
                    // 使用默认滤镜
                    filter = defaultFilter;
                }
                scenePath = filter.getFilterFilePath();
                // 有素材信息时不作为滤镜场景
                if (hasSourceInfo()) {
                    isFilterScene = false;
                } else {
                    isFilterScene = true;
                }
                sceneData.mFilterOpacity = filter.getOpacity();
            }
        } else {
            // 用costar的主题
            scenePath = workModelCostar.getCostarScenePath();
            isFilterScene = false;
        }

        // A path that is neither an asset URI nor an existing file falls back to the default
        // filter as a non-filter scene. For example, a costar scene path whose file is missing
        // ends up with the default filter's path. Any opacity set above is kept.
        if (!scenePath.startsWith("asset://") && !FileUtils2.fileExists(scenePath)) {
            // 安全检查
            scenePath = defaultFilter.getFilterFilePath();
            isFilterScene = false;
        }

        sceneData.mScenePath = scenePath;
        sceneData.mIsFilterScene = isFilterScene;

        return true;
    }

    /**
     * 应用普通特效
     *
     * @return true：应用了新的场景数据
     */
    private boolean applyPressableEffects(MSceneData sceneData,
                                          List<PressableEffectEditInfo> pressableEffectEditInfos) throws Exception {
        if (sceneData == null || pressableEffectEditInfos == null) {
            return false;
        }

        int valueCount = pressableEffectEditInfos.size();
        if (valueCount == 0) {
            return false;
        }

        // Builds one engine entry per edit info, in list order: three infos give a three-element
        // array and a count of 3.
        MSceneData.MNormalEffectData[] normalEffectValues = new MSceneData.MNormalEffectData[valueCount];

        for (int i = 0; i < valueCount; ++i) {
            PressableEffectEditInfo sbNormalEffectInfo = pressableEffectEditInfos.get(i);
            MSceneData.MNormalEffectData normalEffectData = new MSceneData.MNormalEffectData();
            normalEffectData.mEffectId = sbNormalEffectInfo.getRuntimeEffectId();
            normalEffectData.mEffectScenePath = sbNormalEffectInfo.getEffectFilePath();
            normalEffectData.mStartTime = sbNormalEffectInfo.getStartTimeMS();
            normalEffectData.mDuration = sbNormalEffectInfo.getDurationMS();
            normalEffectValues[i] = normalEffectData;
        }

        sceneData.mNormalEffects = normalEffectValues;
        // The count is set alongside the array, so both stay equal to the list size.
        sceneData.mNormalEffectCount = valueCount;

        return true;
    }

    /**
     * 应用时间特效
     *
     * @return true：应用了新的场景数据
     */
    private boolean applyTimeEffect(MSceneData sceneData, EditTimeEffect timeEffect) throws Exception {
        if (sceneData == null || timeEffect == null) {
            return false;
        }

        // A normal time effect, like a null one, leaves the timed-effect fields untouched and
        // returns false.
        if (timeEffect.isNormalTimeEffect()) {
            return false;
        }

        sceneData.mIsForTimedEffect = true;
        sceneData.mTimedEffectType = timeEffect.getPlaySessionTimeEffectType();
        sceneData.mTimedEffectStartTime = timeEffect.getTimeMS();

        return true;
    }

    /**
     * 应用歌词
     */
    private void applyLyrics(MScene scene, MVEMusicLyricInfo lyricInfo) throws Exception {
        if (scene == null) {
            return;
        }
        if (lyricInfo == null) {
            // Without lyric info, the scene still gets an explicit call with a zero count and null
            // arrays.
            scene.SetLyrics(0, null, null);
            return;
        }
        scene.SetLyrics(lyricInfo.getCount(), lyricInfo.getStartTimesMS(), lyricInfo.getLyricTexts());
    }

    /**
     * 获取主场景素材路径
     */
    private String getScenePath() {
        // The helpers below all treat a null sourceInfo as no override: no scene path, no crop
        // rectangle and ROTATE_NONE.
        if (sourceInfo != null) {
            return sourceInfo.getPath();
        } else {
            return null;
        }
    }

    /**
     * 获取剪辑区域信息
     */
    private MRect getCropRect() {
        if (sourceInfo != null) {
            return sourceInfo.getRect();
        } else {
            return null;

        }
    }

    /**
     * 获取旋转信息
     */
    private MMediaSrc.MANUAL_ROTATE getManualRotate() {
        if (sourceInfo == null) {
            return MMediaSrc.MANUAL_ROTATE.ROTATE_NONE;
        }

        return sourceInfo.getRotation();
    }

    /**
     * 是否有素材信息
     */
    private boolean hasSourceInfo() {
        return sourceInfo != null;
    }

}
