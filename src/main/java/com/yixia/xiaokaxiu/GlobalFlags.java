/*
 * Holds one process-wide boolean switch, false until code assigns it.
 */
package com.yixia.xiaokaxiu;

public class GlobalFlags {

    public static boolean enabled = false;
}
