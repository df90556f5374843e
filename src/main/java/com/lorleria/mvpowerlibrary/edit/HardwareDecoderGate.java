/*
 * Process-wide flag for whether the hardware decoder is in use: callers get the one shared
 * instance from getInstance, call signal before taking the decoder and release after it, and may
 * check isSignaled first.
 */
package com.lorleria.mvpowerlibrary.edit;

import com.lorleria.mvpowerlibrary.wrapper.MVEException;

/**
 * 硬解视频时，本类用于标记硬解解码器是否正被占用。
 */
public class HardwareDecoderGate {
    private HardwareDecoderGate() {
    }

    // 硬解设备是否正被占用中
    private boolean signaled = false;

    /**
     * 标识硬解解码器正被占用中
     */
    public void signal() throws MVEException {
        // Signalling twice with no release in between throws instead of leaving the flag set.
        if (signaled) {
            throw new MVEException("hardware decoder has been signaled.");
        }
        signaled = true;
    }

    /**
     * 标识硬解解码器已空闲
     */
    public void release() throws MVEException {
        // Releasing an idle gate throws, so each release must pair with one earlier signal.
        if (!signaled) {
            throw new MVEException("hardware decoder not signaled.");
        }
        signaled = false;
    }

    /**
     * 判断硬解器是否正被占用
     *
     * @return 占用为true，未被占用为false
     */
    public boolean isSignaled() {
        return signaled;
    }

    /**
     * 单例
     */
    private static class SingletonHolder {
        private static final HardwareDecoderGate instance = new HardwareDecoderGate();
    }

    /**
     * 获取硬解防护实例
     */
    public static final HardwareDecoderGate getInstance() {
        return HardwareDecoderGate.SingletonHolder.instance;
    }
}
