/*
 * Fixed carrier of an intent and its request code; the request code is what links it to the
 * ActivityResultEvent that answers it.
 */
package com.valvivio.custom.launch;

import android.content.Intent;

/**
 * Asks the screen in front to start an activity for a result; the answer comes back as an
 * ActivityResultEvent.
 */
public class StartActivityEvent {
    private final Intent intent;
    private final int requestCode;

    public StartActivityEvent(Intent intent, int requestCode) {
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
