/*
 * Used by UmengPushChannel; all behaviour comes from BasePushHandler.
 */
package com.valvivio.push.handler;

public class UmengPushHandler extends BasePushHandler {
}
