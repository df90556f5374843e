/*
 * Mutable record of recorded video segments, started as a shallow copy of another info's segment
 * list and paths. popLastSegmentFiles undoes the last segment: it removes the segment, collects
 * its file paths, clears the merged video path, and clears the first-frame thumbnail when no
 * segment is left. copyInfo hands out a snapshot with its own list.
 */
package com.lorleria.mvpowerlibrary.recording;

import com.lorleria.mvpowerlibrary.common.FileUtils2;
import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;

import java.util.ArrayList;
import java.util.List;

public class RecordVideoInfoExt extends MVERecordVideoInfo {
    public RecordVideoInfoExt(MVERecordVideoInfo config) {
        ArrayList<MVERecordVideoSegment> segmentList = new ArrayList<>();
        // A null config gives an empty segment list with no paths.
        if (config != null) {
            for (int i = 0; i < config.getVideoSegmentCount(); i++) {
                segmentList.add(config.getVideoSegmentAtIndex(i));
            }
            mMergedVideoPath = config.getMergedVideoPath();
            mFirstFrameThumbPath = config.getFirstFrameThumbPath();
        }
        mRecordVideoSegments = segmentList;

    }

    /**
     * Returns null when there are no segments, otherwise every path collected. For example,
     * popping the only segment also lists the merged video and the thumbnail. With delete set,
     * each listed file is also removed from disk.
     */
    public List<String> popLastSegmentFiles(boolean delete) {
        int count = getVideoSegmentCount();
        List<String> result = null;
        if (count > 0) {
            result = new ArrayList<>();
            int lastIndex = count - 1;
            MVERecordVideoSegment segment = mRecordVideoSegments.get(lastIndex);
            segment.putFilePathsToList(result);
            mRecordVideoSegments.remove(lastIndex);
            if (!StringUtils2.isNullOrEmpty(mMergedVideoPath)) {
                result.add(mMergedVideoPath);
            }
            mMergedVideoPath = null;
            if (count == 1) {
                if (!StringUtils2.isNullOrEmpty(mFirstFrameThumbPath)) {
                    result.add(mFirstFrameThumbPath);
                }
                mFirstFrameThumbPath = null;
            }
            if (delete) {
                for (String path : result) {
                    FileUtils2.deleteFile(path);
                }
            }
        }
        return result;
    }

    public void addSegment(MVERecordVideoSegment segment) {
        mRecordVideoSegments.add(segment);
    }

    public MVERecordVideoInfo copyInfo() {
        // New list holding the same segment objects, so a later add or pop here leaves the copy
        // unchanged.
        return new MVERecordVideoInfo(new ArrayList<>(mRecordVideoSegments), mMergedVideoPath, mFirstFrameThumbPath);
    }

    public void setMergedVideoPath(String path) {
        mMergedVideoPath = path;
    }

    public void setFirstFrameThumbPath(String path) {
        mFirstFrameThumbPath = path;
    }
}
