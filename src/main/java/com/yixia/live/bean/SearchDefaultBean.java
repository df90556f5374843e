package com.yixia.live.bean;

/** Answer of get_search_default_key; nothing reads its fields. */
public class SearchDefaultBean {
}
