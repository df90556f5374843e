/*
 * Builds a UUID from the ANDROID_ID setting. The same id string always maps to the same name-based
 * UUID. When the setting is null or empty, each call returns a fresh random UUID that is not
 * stored.
 */
package com.lorleria.mvpowerui.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Makes an id for this device: derived from ANDROID_ID when the system has one, random otherwise.
 */
public class UuidGenerator {
    private Context context;

    public UuidGenerator(Context context) {
        this.context = context.getApplicationContext();
    }

    public UUID getDeviceUuid() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return UUID.randomUUID();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
    }
}
