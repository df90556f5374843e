/*
 * Holds the ordered segments of one recording together with a merged video path and a first-frame
 * thumbnail path, and derives totals and file lists from them. Duration and the next start time
 * come from the segments alone, while the two path getters build fresh lists for callers that
 * copy, delete or compare files. The segment list passed to the constructor is stored as given,
 * not copied, so later changes to it show here.
 */
package com.lorleria.mvpowerlibrary.wrapper;

import com.lorleria.mvpowerlibrary.common.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Segments of one recording, in order, plus the merged video and the first-frame thumbnail.
 */
public class MVERecordVideoInfo {
    /**
     * Never null after either constructor, because a null list passed in is replaced by an empty
     * one.
     */
    protected List<MVERecordVideoSegment> mRecordVideoSegments;
    protected String mMergedVideoPath;
    protected String mFirstFrameThumbPath;

    public MVERecordVideoInfo() {
        mRecordVideoSegments = new ArrayList<>();
    }

    public MVERecordVideoInfo(List<MVERecordVideoSegment> segments, String mergedVideoPath, String firstFrameThumbPath) {
        mRecordVideoSegments = segments == null ? new ArrayList<MVERecordVideoSegment>() : segments;
        mMergedVideoPath = mergedVideoPath;
        mFirstFrameThumbPath = firstFrameThumbPath;
    }

    public int getVideoSegmentCount() {
        return mRecordVideoSegments == null ? 0 : mRecordVideoSegments.size();
    }

    /**
     * No range check here; an index outside 0 to count minus 1 makes the list throw.
     */
    public MVERecordVideoSegment getVideoSegmentAtIndex(int index) {
        return mRecordVideoSegments.get(index);
    }

    public String getMergedVideoPath() {
        return mMergedVideoPath;
    }

    public String getFirstFrameThumbPath() {
        return mFirstFrameThumbPath;
    }

    public boolean hasVideoSegments() {
        return getVideoSegmentCount() > 0;
    }

    /**
     * Sum of the segment lengths.
     */
    public int getRecordedDurationMS() {
        // Adds lengths only, so gaps between segments are not counted: segments of 1500 and 2500
        // ms give 4000.
        int duration = 0;
        for (int i = 0; i < getVideoSegmentCount(); i++) {
            duration += mRecordVideoSegments.get(i).getDurationMS();
        }
        return duration;
    }

    /**
     * Where the next segment starts: the end of the last one, or 0.
     */
    public int getNextRecordStartTimeMS() {
        // Uses the end of the last segment, not the summed lengths: a last segment starting at
        // 3000 with 2000 ms gives 5000, and an empty recording starts at 0.
        int count = getVideoSegmentCount();
        if (count == 0) {
            return 0;
        }
        MVERecordVideoSegment last = mRecordVideoSegments.get(count - 1);
        return last.getStartTimeMS() + last.getDurationMS();
    }

    /**
     * The segment videos and, if there is one, the merged video.
     */
    public List<String> getAllVideoFilePaths() {
        // Audio files and the thumbnail are left out; null or empty paths are skipped, and
        // duplicates stay in the list.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < getVideoSegmentCount(); i++) {
            String path = mRecordVideoSegments.get(i).getVideoPath();
            if (!StringUtils2.isNullOrEmpty(path)) {
                paths.add(path);
            }
        }
        if (!StringUtils2.isNullOrEmpty(mMergedVideoPath)) {
            paths.add(mMergedVideoPath);
        }
        return paths;
    }

    /**
     * Every file of the recording: segment files, merged video and thumbnail.
     */
    public List<String> getAllFilePaths() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < getVideoSegmentCount(); i++) {
            // Each segment appends its video path and then its audio path, so the list follows
            // segment order.
            mRecordVideoSegments.get(i).putFilePathsToList(paths);
        }
        if (!StringUtils2.isNullOrEmpty(mMergedVideoPath)) {
            paths.add(mMergedVideoPath);
        }
        if (!StringUtils2.isNullOrEmpty(mFirstFrameThumbPath)) {
            paths.add(mFirstFrameThumbPath);
        }
        return paths;
    }
}
