/*
 * The constructor stores the source work model and puts it into a fresh ContentWrapper's
 * storyboard content. Everything else reads from that content or from the source model, so
 * subclasses add the video segments afterwards, as EditProjectImport does. Frame size, costar
 * ratio, music and effect ids are all derived on each call rather than stored.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.edit.action.PressableEffectEditInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelCostar;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelMusic;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProject;

/**
 * A project: the work model it was recorded with and the storyboard and stream content edited from
 * it. The content starts with the source work model, so its music or costar video is played and
 * saved with the recording. All fields are kept as JSON in drafts.
 */
public abstract class EditProject implements MVEEditProject {
    private MVEWorkModel mSourceWorkModel;
    private EditStoryboard.ContentWrapper mContentWrapper;

    protected EditProject(MVEWorkModel sourceWorkModel) {
        mSourceWorkModel = sourceWorkModel;
        mContentWrapper = new EditStoryboard.ContentWrapper();
        mContentWrapper.getStoryboardContent().setWorkModel(sourceWorkModel);
    }

    public MVEWorkModel getSourceWorkModel() {
        return mSourceWorkModel;
    }

    /**
     * Music chosen while editing; only a recording with its original sound can get one.
     */
    public MVEWorkModelMusic getUpdatedMusicWorkModel() {
        // Any source model type other than 1, or no source model at all, gives null.
        if (mSourceWorkModel == null || mSourceWorkModel.getModelType() != 1) {
            return null;
        }
        return getStoryboardContent().getMusicWorkModel();
    }

    public EditStoryboard.ContentWrapper getStoryboardContentWrapper() {
        return mContentWrapper;
    }

    public EditStoryboard.StoryboardContent getStoryboardContent() {
        return mContentWrapper.getStoryboardContent();
    }

    public EditStoryboard.StreamContent getStreamContent() {
        return mContentWrapper.getStreamContent();
    }

    /**
     * Frame size of the first source video, or null when it is not known yet.
     */
    public MVESize getRawSrcVideoFrameSize() {
        SBVideoSegmentInfo first = getStoryboardContent().getFirstVideoSegmentInfo();
        // Only the first segment is read, even when later segments come from other videos.
        return first == null ? null : first.getSrcVideoInfo().getFrameSize();
    }

    /**
     * Output ratio of a costar recording, or null for other recordings.
     */
    public MVESize getCostarFrameRatio() {
        if (mSourceWorkModel instanceof MVEWorkModelCostar) {
            MVEWorkModelCostar costar = (MVEWorkModelCostar) mSourceWorkModel;
            // A new MVESize on each call, built from the costar model's X and Y ratio.
            return new MVESize(costar.getOutputRatioX(), costar.getOutputRatioY());
        }
        return null;
    }

    /**
     * Highest runtime id among the kept press-and-hold effects, 0 without any.
     */
    public int getCurMaxRuntimeEffectId() {
        // Starting at 0 means ids of 0 or below never show in the result; ids 3, 7 and 5 give 7.
        int max = 0;
        EditStoryboard.StoryboardContent content = getStoryboardContent();
        for (int i = 0; i < content.getPressableEffectEditInfoCount(); i++) {
            PressableEffectEditInfo info = content.getPressableEffectEditInfo(i);
            max = Math.max(max, info.getRuntimeEffectId());
        }
        return max;
    }
}
