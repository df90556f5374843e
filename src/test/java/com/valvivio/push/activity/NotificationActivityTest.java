/*
 * Checks NotificationActivity with the directSP preference app_state set to 5: opened with a jump
 * URI, it must start no activity and must finish itself. The tap helper builds the activity with
 * the URI as intent data and runs only onCreate.
 */
package com.valvivio.push.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private ActivityController<NotificationActivity> tap(Uri data) {
        return Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).setData(data)).create();
    }

    @Test
    public void tapWhileTheAppIsInFrontOnlyCloses() {
        // commit() writes synchronously, so the value is in place before the activity's onCreate
        // can read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("directSP", Context.MODE_PRIVATE)
                .edit().putInt("app_state", 5).commit();
        NotificationActivity activity = tap(Uri.parse("xktv://jump?type=1")).get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
