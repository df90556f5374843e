package com.yixia.live.bean;

/** A system message of get_member_system_msg; nothing reads its fields. */
public class SystemMessageBean {
}
