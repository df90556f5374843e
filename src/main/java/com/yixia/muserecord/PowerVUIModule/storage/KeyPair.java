/*
 * Immutable pair of a key and the text stored under it, built once and read by KeyPairStorage when
 * saving.
 */
package com.yixia.muserecord.PowerVUIModule.storage;

/**
 * One stored entry: a key and the text kept under it.
 */
public class KeyPair {
    private final String key;
    private final String secret;

    public KeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }
}
