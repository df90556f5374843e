/*
 * Trampoline for notification taps: unless the shared app_state preference is 3 or 5, it re-sends
 * its data URI as a new-task VIEW intent, then always finishes.
 */
package com.valvivio.push.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same check as BasePushHandler.shouldNotify; a missing value defaults to 2, which lets
        // the jump through.
        int state = getSharedPreferences("directSP", Context.MODE_PRIVATE).getInt("app_state", 2);
        if (state != 5 && state != 3) {
            Intent intent = new Intent(Intent.ACTION_VIEW, getIntent().getData());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
        finish();
    }
}
