/*
 * Concrete BasePushHandler with no overrides of its own.
 */
package com.valvivio.push.handler;

public class NotificationPushHandler extends BasePushHandler {
}
