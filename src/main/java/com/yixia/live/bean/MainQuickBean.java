package com.yixia.live.bean;

/** The zhw_main_quick config entry; nothing reads its fields. */
public class MainQuickBean {
}
