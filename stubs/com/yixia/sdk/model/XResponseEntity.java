// Stand-in for the ad SDK (com.yixia.sdk): no ad service is reached; loads answer with no ads.
package com.yixia.sdk.model;

import android.util.Pair;

import java.util.List;

/** The answer of an ad load: its ideas (ads). */
public class XResponseEntity {
    private final List<XIdeaEntity> ideaList;

    public XResponseEntity(List<XIdeaEntity> ideaList) {
        this.ideaList = ideaList;
    }

    public List<XIdeaEntity> getIdeaList() {
        return ideaList;
    }

    /** One ad: the size of its source image (width, height). */
    public static class XIdeaEntity {
        private int imageWidth;
        private int imageHeight;

        public Pair<Integer, Integer> getSourceImageSize() {
            return new Pair<>(imageWidth, imageHeight);
        }
    }
}
