package com.yixia.xiaokaxiu.net2.data;

/**
 * Details of a play action, sent as JSON in the "param" field of a user-action report.
 */
public class UserPlayActionInfo {
}
