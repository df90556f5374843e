/*
 * Holds one static string that any code can read or replace.
 */
package com.yixia.live.utils;

public class AppGlobals {
    public static String sharedString;
}
