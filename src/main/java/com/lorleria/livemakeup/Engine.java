/*
 * Binds a native makeup engine through a long handle that Init returns, every other method takes,
 * and Uninit releases. Frames come in either as a byte array or as a texture id. Parameter objects
 * cross the boundary as raw native handles: a single long for setMakeupParam and getMakeupParam,
 * and an array of longs for setFaceUModels and getFaceUModels.
 */
package com.lorleria.livemakeup;

public class Engine{
    private static String engineName = "RTMakeupEngine";

    static {
        System.loadLibrary("SNLiveMakeupEngine");
    }
    private static native long Init(Object logFlag);
    private static native void Uninit(long handle);
    private static native int ProcessVideo(long handle, byte[] src, int width, int height, int[] outputTexture);
    private static native int ProcessTexture(long handle, int src, int width, int height, int[] outputTexture);

    private static native void setVideoFrameRotation(long handle, int deviceId, boolean mirror);
    private static native void setFaceUModels(long handle, long[] tracks);
    private static native long[] getFaceUModels(long handle);

    private static native void startActionWithType(long handle, int idx, int type);
    private static native void stopActionWithType(long handle, int idx, int type, boolean keepDspState);

    private static native long getMakeupParam(long handle);
    private static native void setMakeupParam(long handle, long makeupParam);
}
