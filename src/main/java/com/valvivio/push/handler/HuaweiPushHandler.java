/*
 * Used by HuaWeiNotificationActivity; all behaviour comes from BasePushHandler.
 */
package com.valvivio.push.handler;

public class HuaweiPushHandler extends BasePushHandler {
}
