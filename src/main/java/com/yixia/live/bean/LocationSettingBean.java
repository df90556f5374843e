package com.yixia.live.bean;

/** The member's settings of member_config/all; nothing reads its fields. */
public class LocationSettingBean {
}
