/*
 * Compile-time constants; as static final strings and ints they are inlined into the classes that
 * use them, so a change needs those classes rebuilt.
 */
package com.yixia.base;

/**
 * Build facts read at start: the build type picks the environment hooks of BasicApplication, and
 * the version goes into the device info and the SDK.
 */
public class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.0.0";
    public static final int VERSION_CODE = 1;
}
