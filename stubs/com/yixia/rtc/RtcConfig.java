// Stand-in for the RTC voice wrapper over the Agora SDK (com.yixia.rtc), missing from the tree.
package com.yixia.rtc;

/** The channel and uid the worker joined last. */
public class RtcConfig {
    public String channel;
    public int uid;
}
