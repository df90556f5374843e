/*
 * Builds the project of one imported video. The media helper reads the video's duration and frame
 * size, and a single segment covering 0 to the full duration becomes the storyboard's segment
 * list.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSrcVideoInfo;

import java.util.ArrayList;

/**
 * Project of one video imported from outside the recorder, played whole.
 */
public class EditProjectImport extends EditProject {
    public EditProjectImport(String mediaLocator, MVEWorkModelOriginal workModel) throws MVEException {
        super(workModel);
        int durationMS = MVEMediaHelper.getVideoDurationMS(mediaLocator);
        MVEEditSrcVideoInfo srcInfo = new MVEEditSrcVideoInfo(mediaLocator, durationMS,
                MVEMediaHelper.getVideoFrameSize(mediaLocator), true);
        ArrayList<SBVideoSegmentInfo> list = new ArrayList<>();
        // Throws MVEException for a zero or negative duration, since the segment needs an end
        // after its start.
        list.add(new SBVideoSegmentInfo(srcInfo, 0, durationMS));
        getStoryboardContent().setVideoSegmentInfos(list);
    }
}
