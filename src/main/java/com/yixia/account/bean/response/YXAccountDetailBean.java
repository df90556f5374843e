package com.yixia.account.bean.response;

/**
 * The account of a member looked up by id.
 */
public class YXAccountDetailBean extends YXAccountBean {
}
