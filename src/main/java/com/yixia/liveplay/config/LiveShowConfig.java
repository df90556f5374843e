package com.yixia.liveplay.config;

/**
 * Settings of the live answer show.
 */
public class LiveShowConfig {
    /** How long before a show starts (seconds) the home screen shows its countdown card. */
    public static final long COUNTDOWN_SECONDS = 1800;
}
