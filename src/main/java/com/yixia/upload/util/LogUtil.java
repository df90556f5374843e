package com.yixia.upload.util;

/**
 * The download classes log through this name; it is the upload library's Logger.
 */
public class LogUtil extends Logger {
}
