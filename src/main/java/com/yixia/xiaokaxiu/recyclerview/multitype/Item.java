package com.yixia.xiaokaxiu.recyclerview.multitype;

/**
 * for multiType RecyclerView
 */
public interface Item {
}
