/*
 * Fixed carrier of the three values that Activity.onActivityResult receives: the request code, the
 * result code and the result intent, which may be null.
 */
package com.valvivio.custom.result;

import android.content.Intent;

/**
 * The result of an activity started for a StartActivityEvent.
 */
public class ActivityResultEvent {
    /**
     * Equals the request code of the StartActivityEvent this result answers.
     */
    private final int requestCode;
    private final int resultCode;
    private final Intent intent;

    public ActivityResultEvent(int requestCode, int resultCode, Intent intent) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
