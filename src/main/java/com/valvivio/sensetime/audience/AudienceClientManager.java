/*
 * Process-wide holder whose getClient returns the field as it is held; this class never assigns
 * it, so callers get null unless it is set elsewhere.
 */
package com.valvivio.sensetime.audience;

import com.sensetime.sensear.SenseArAudienceClient;

/**
 * Holds the one SenseAR audience client of the app; null until one is made.
 */
public class AudienceClientManager {
    private static final AudienceClientManager INSTANCE = new AudienceClientManager();

    private SenseArAudienceClient client;

    public static AudienceClientManager getInstance() {
        return INSTANCE;
    }

    public SenseArAudienceClient getClient() {
        return client;
    }
}
