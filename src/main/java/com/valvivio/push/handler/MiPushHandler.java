/*
 * All behaviour comes from BasePushHandler, with no overrides.
 */
package com.valvivio.push.handler;

public class MiPushHandler extends BasePushHandler {
}
