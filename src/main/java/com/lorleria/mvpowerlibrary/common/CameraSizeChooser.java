/*
 * Picks the camera size whose aspect ratio is closest to a reference ratio, then, among sizes tied
 * on ratio, the one whose pixel area is closest to a target area. Candidates go into a two-level
 * map keyed first by ratio distance and then by area difference, and the smallest key is taken at
 * each level. Sizes that share both keys overwrite one another, so the later one in the list wins.
 */
package com.lorleria.mvpowerlibrary.common;

import android.hardware.Camera;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头尺寸选择
 */
public class CameraSizeChooser {
    public static class SizeInfo {
        int width;
        int height;

        public SizeInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
    private static CameraSizeChooser instance = null;
    private static boolean enabled = true;
    /**
     * Presets given as width then height.
     */
    public static final SizeInfo size720p = new SizeInfo(1280, 720);
    public static final SizeInfo size540p = new SizeInfo(960, 540);

    /**
     * Uses the same requested size as both the ratio reference and the area target; note that
     * height comes before width in this signature.
     */
    public static Camera.Size chooseSize(List<Camera.Size> allSizes, int height, int width){
        return chooseBestSize(allSizes, new SizeInfo(width, height),new SizeInfo(width,height));
    }

    /**
     * Example with ratio and target 1280x720 (ratio 1.778): 1920x1080 has ratio distance 0 and
     * area difference 1152000, while 640x480 has distance 0.444, so 1920x1080 is returned unless
     * 1280x720 itself is listed.
     */
    public static Camera.Size chooseBestSize(List<Camera.Size> allSizes,SizeInfo ratio,SizeInfo target){
        Camera.Size result = null;
        if(allSizes == null){
            return null;
        }else{
            Map<Float, Map<Float, Camera.Size>> candidatesMap = new HashMap<Float, Map<Float, Camera.Size>>();
            float ratioLength = (float)ratio.width/ratio.height;
            for(Camera.Size candidate: allSizes){
                float currentRatio = (float)candidate.width/candidate.height;
                float ratioDistance = Math.abs(ratioLength-currentRatio);
                Map<Float, Camera.Size> candidatesSizeMap = candidatesMap.get(ratioDistance);
                if(candidatesSizeMap == null || candidatesSizeMap.size() == 0){
                    candidatesSizeMap = new HashMap<Float, Camera.Size>();
                }
                float candidateSizePreference = Math.abs(target.width*target.height - candidate.width*candidate.height);
                candidatesSizeMap.put(candidateSizePreference,candidate);
                candidatesMap.put(ratioDistance,candidatesSizeMap);
            }

            // Float keys sort in natural order, so index 0 is the smallest; an empty non-null list
            // leaves the map empty, and that indexing then throws ArrayIndexOutOfBoundsException.
            Object ratioKey = minRatioKey(candidatesMap);
            Map<Float, Camera.Size> candidatesSizeMap = candidatesMap.get(ratioKey);
            Object sizeKey = minSizeKey(candidatesSizeMap);
            result = candidatesSizeMap.get(sizeKey);
        }
        return result;
    }

    private static Object minRatioKey(Map<Float, Map<Float, Camera.Size>> map) {
        if (map == null) {
            return null;
        }
        Object[] allKeys = map.keySet().toArray();
        Arrays.sort(allKeys);
        return allKeys[0];
    }

    private static Object minSizeKey(Map<Float, Camera.Size> map) {
        if (map == null) {
            return null;
        }
        Object[] allKeys = map.keySet().toArray();
        Arrays.sort(allKeys);
        return allKeys[0];
    }
}
