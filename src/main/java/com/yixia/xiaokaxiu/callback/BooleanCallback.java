package com.yixia.xiaokaxiu.callback;

/**
 * Description: { boolean 型回调统一接口}
 */

public interface BooleanCallback {
    /**
     * Each caller decides what true and false mean.
     */
    void onResult(boolean result);
}
