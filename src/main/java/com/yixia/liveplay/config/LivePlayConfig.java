package com.yixia.liveplay.config;

/**
 * Live-play settings the server's config sets at start.
 */
public class LivePlayConfig {
    /** Whether live rooms use the Agora signalling channel. */
    public static boolean useAgoraSignal;
    /** Countdown of the gold live show. */
    public static long goldLiveCountdown;
}
