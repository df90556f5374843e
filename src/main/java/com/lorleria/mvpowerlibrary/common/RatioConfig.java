/*
 * Global settings: a debug flag read by FileUtils2.logDebug and aspect-ratio presets stored as
 * width and height.
 */
package com.lorleria.mvpowerlibrary.common;

import com.lorleria.mvpowerlibrary.wrapper.MVESize;

public class RatioConfig {
    public static boolean debugEnabled = true;
    private static float halfScale = 0.5f;
    public static final MVESize ratio18To16 = new MVESize(18,16);//长边为1.125倍的宽
    public static final MVESize ratio9To16 = new MVESize(9,16);//长边为16:9宽
}
