/*
 * Checks BasicApplication.getDeviceId. App start must already have stored a non-empty DeviceId
 * preference, and later calls must return it. With phone-state permission denied and the stored id
 * removed, a new id must be made and stored, and it must not carry an exception's text.
 */
package com.yixia.base;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.yixia.base.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The application start (manifest application, as the host runs it) gives the device its id. */
@RunWith(RobolectricTestRunner.class)
public class BasicApplicationTest {

    @Test
    public void startStoresOneDeviceIdThatLaterCallsReturn() {
        Application app = RuntimeEnvironment.getApplication();
        String stored = PreferenceHelper.getInstance().getString("DeviceId", "");
        assertFalse(stored.isEmpty());
        assertEquals(stored, BasicApplication.getDeviceId(app));
    }

    @Test
    public void withoutPhoneStateAccessTheIdIsAStoredRandomOneNotTheRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        // Denies phone-state access and then deletes the stored id, so getDeviceId cannot return
        // the saved one and must make a new one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        PreferenceHelper.getInstance().remove("DeviceId");
        String id = BasicApplication.getDeviceId(app);
        // An id holding exception text would mean the refused call's failure became the id.
        assertFalse(id.contains("Exception"));
        assertEquals(id, PreferenceHelper.getInstance().getString("DeviceId", ""));
    }
}
