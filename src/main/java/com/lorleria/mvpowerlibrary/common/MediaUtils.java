/*
 * Media helpers: asset-URL filters for the placeholder and default scenes, alignment to multiples
 * of 16, aspect-preserving fit and cover sizing, null-tolerant equality and path joining.
 */
package com.lorleria.mvpowerlibrary.common;

import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;

import java.io.File;

public class MediaUtils {
    public static String toAssetUrl(String file){
        return "asset://"+file;
    }

    public static MVEFilter placeholderFilter(){
        return new MVEFilter(toAssetUrl("powerv/placeholder_scene.xml"), 1.0f);
    }

    public static MVEFilter defaultFilter(){
        return new MVEFilter(toAssetUrl("powerv/default_scene.xml"), 0.35f);
    }

    /**
     * Rounds to the nearest multiple of 16, with ties rounding up: 540 gives 548/16 = 34, so 544;
     * 520 gives 528/16 = 33, so 528.
     */
    public static int alignTo16(int size){
        return  ((size + 8) / 16) * 16;
    }

    /**
     * Compares ratios by cross-multiplying and shrinks one side so the box fits inside the
     * required area; 1920x1080 into 720x720 gives height 720*1080/1920 = 405, so 720x405.
     */
    public static MVESize fitSize(int originalWidth,int originalHeight,int requireWidth,int requireHeight){
        if(requireWidth * originalHeight <= requireHeight * originalWidth){
            requireHeight = requireWidth * originalHeight / originalWidth;
        }else{
            requireWidth = requireHeight * originalWidth / originalHeight;
        }
        return new MVESize(requireWidth,requireHeight);
    }

    /**
     * Grows one side so the box covers the required area; the same input gives width 720*1920/1080
     * = 1280, so 1280x720, with integer division truncating.
     */
    public static MVESize coverSize(int originalWidth,int originalHeight,int requireWidth,int requireHeight){
        if(requireWidth * originalHeight <= requireHeight * originalWidth){
            requireWidth = requireHeight * originalWidth / originalHeight ;
        }else{
            requireHeight = requireWidth * originalHeight / originalWidth;
        }
        return new MVESize(requireWidth,requireHeight);
    }

    public static boolean equalsSafe(Object origial,Object compare){
        if(origial == compare){
            return true;
        }
        if(origial != null){
            return origial.equals(compare);
        }else{
            // Reached only when origial is null and compare is not, so compare.equals(null)
            // decides the result.
            return compare.equals(origial);
        }
    }

    /**
     * Returns null if either part is null or empty; otherwise it joins them with exactly one
     * separator, stripping a single leading separator from child.
     */
    public static String joinPath(String parent,String child){
        if(StringUtils2.isNullOrEmpty(parent) || StringUtils2.isNullOrEmpty(child)){
            return null;
        }
        String pathSeparator = File.separator;
        if(!parent.endsWith(pathSeparator)){
            parent += pathSeparator;
        }
        if(child.startsWith(pathSeparator)){
            return parent + child.substring(1);
        }else{
            return parent + child;
        }
    }
}
