package com.yixia.xiaokaxiu;

/**
 * Process-wide mutable switches that any code can read or change at runtime.
 */
public class AppFlags {
	public static boolean flagA = false;
	public static boolean flagB = true;
	public static boolean flagC = false;
}
