package com.yixia.xiaokaxiu;

/**
 * Process-wide mutable switches that any code can read or change at runtime.
 */
public class AppFlags {
	public static boolean flagA = false;
	public static boolean flagB = true;
	public static boolean flagC = false;
	/** The app hosts this library as an SDK: sign-in goes to com.yixia.auth, sharing to the host. */
	public static boolean sdkMode = true;
	public static boolean limitedMode = false;
	public static boolean silentMode = false;
	public static boolean adStatEnabled = false;
	public static boolean useJumpManager = false;
	public static boolean advEnabled = false;
	public static boolean acceleratorEnabled = false;
	public static boolean clickDisabled = false;
}
