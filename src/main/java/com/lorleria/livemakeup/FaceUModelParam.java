/*
 * Owns one native sticker-model parameter object. The constructor creates it through Init and
 * keeps the returned handle, and finalize releases it through Uninit once the object is collected.
 * The static native getters and setters take that handle as their first argument. The int fields
 * define the action types, the layout gravity values for setLayoutGravity, and the looping modes.
 */
package com.lorleria.livemakeup;

public class FaceUModelParam {
    /**
     * Zero means no native object is held. finalize checks for zero before releasing and resets
     * the handle to zero afterwards, so a second call does nothing.
     */
    private long nativeHandle = 0;

    static {
        // Engine and MakeupParam load the same library. System.loadLibrary ignores repeated calls
        // for the same name, so loading it from each class costs nothing extra.
        System.loadLibrary("SNLiveMakeupEngine");
    }

    public FaceUModelParam() {
        nativeHandle = Init();
    }

    @Override
    protected void finalize() throws Throwable {
        if (nativeHandle != 0) {
            Uninit(nativeHandle);
            nativeHandle = 0;
        }
    }

    //动作类型枚举
    final int typeNone = 0, typeBlink = 1, typeSmile = 2, typeTurn = 3, typeOpen = 4, typeClose = 5, typeRaise = 6, typeNod = 7, typeShake = 8;

    //最大动作幅度值
    final int maxValue = 100;

    //重力方向标识，用于控制贴纸与跟踪人脸相对位置
    final int gravityCenter = 0x00,
            gravityLeft = 0x01,
            gravityRight = 0x02,
            gravityTop = 0x04,
            gravityBottom = 0x08;

    //循环播放标识符定义
    final int loopNone = 0,  //不循环播放
            loopRepeat = 1;  //循环播放

    //帧持续时间和帧个数设置
    private static native void setFrameDuration(long handle, int durationInMilliSecond);
    private static native int getFrameDuration(long handle);
    private static native void setFrames(long handle, int frames);
    private static native int getFrames(long handle);

    //是否可以缩放
    private static native void setScalable(long handle, boolean s);
    private static native boolean getScalable(long handle);
    private static native float getScale(long handle);
    private static native void setScale(long handle, float s);

    //是否可以旋转
    private static native void setRotatable(long handle, boolean r);
    private static native boolean getRotatable(long handle);

    //语义标签识别与设置
    private static native void setAlignmentList(long handle, int[] aSet);
    private static native int[] getAlignmentList(long handle);

    //动作类型设置
    private static native void setActionType(long handle, int actionType);
    private static native int getActionType(long handle);

    //动作结束后是否隐藏贴图
    private static native void setHiddenWhenFinished(long handle, boolean hidden);
    private static native boolean getHiddenWhenFinished(long handle);

    //基文件名
    private static native void setBaseName(long handle, String baseFileName);
    private static native String getBaseName(long handle);

    //贴纸锚点坐标设定
    private static native void setKeyPoint(long handle, int x, int y);

    //贴纸偏移量设定
    private static native void setOffset(long handle, int x, int y);

    //贴纸与跟踪人脸布局方式设定
    private static native void setLayoutGravity(long handle, int gravity);
    private static native int getLayoutGravity(long handle);

    //循环播放模式设定
    private static native void setLoopingMode(long handle, int loop);
    private static native int getLoopingMode(long handle);

    private static native long Init();
    private static native void Uninit(long handle);
}
