/*
 * Static JNI bindings that convert raw pixel buffers between packed RGBA or BGRA, planar I420, and
 * semi-planar NV12 or NV21 layouts, with the work done in a native library. Each method reads src
 * and writes into the caller's dst array, using the given strides, width and height. The Java side
 * checks neither array lengths nor dimensions, so sizing the buffers for the target layout is up
 * to the caller.
 */
package com.lorleria.livebeauty;

public class ColorspaceConverter {
    static {
        // Runs once, when the class is initialized. If the library cannot be found, the
        // UnsatisfiedLinkError escapes the initializer, and later uses of the class fail with
        // NoClassDefFoundError.
        System.loadLibrary("SNColorspaceConverter");
    }

    public native static void BGRAToI420(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void RGBAToI420(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);

    public native static void I420ToRGBA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void I420ToBGRA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);

    public native static void NV12ToI420(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void I420ToNV12(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);

    public native static void NV21ToI420(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void I420ToNV21(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);

    public native static void NV12ToRGBA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void NV12ToBGRA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void RGBAToNV12(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void BGRAToNV12(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);


    public native static void NV21ToRGBA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void NV21ToBGRA(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void RGBAToNV21(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);
    public native static void BGRAToNV21(byte[] src, int src_stride, byte[] dst, int dst_stride, int width, int height);

}
