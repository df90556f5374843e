package com.lorleria.mvpowerlibrary.common;

import java.util.concurrent.atomic.AtomicInteger;

public class SequenceCounter {
    private final AtomicInteger counter = new AtomicInteger(0);

    private static class SingletonHolder {
        private static final SequenceCounter INSTANCE = new SequenceCounter();
    }

    /**
     * 从本单例对象中获取到的每个函数都是接连的递增自然数，且不重复
     */
    public static final SequenceCounter getInstance() {
        // The holder class is loaded on first call, so the single instance is created lazily and
        // only once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Gets the next value in the sequence.
     */
    public int next() {
        // The counter starts at 0, so the first value returned is 1.
        return counter.addAndGet(1);
    }

    /**
     * Ensures that the sequence number is at least as large as the given value
     */
    public int advanceTo(int value) {
        final int raw = counter.get();
        if (raw < value) {
            return counter.getAndSet(value);
        } else {
            return raw;
        }
    }
}
