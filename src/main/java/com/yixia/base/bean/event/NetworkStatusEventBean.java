package com.yixia.base.bean.event;

/**
 * Posted on EventBus when the connectivity changes.
 */
public class NetworkStatusEventBean {
}
