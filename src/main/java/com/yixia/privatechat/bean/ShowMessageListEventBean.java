package com.yixia.privatechat.bean;

/**
 * EventBus event with no data.
 */
public class ShowMessageListEventBean {
}
