package com.valvivio.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import loopback.ApiServer;
import loopback.ChatRoutes;

/**
 * The app's start (ReportManager.init) asks for the log service's set-up; once it has its token from
 * /report/init, a log line the app writes (a push's arrival) reaches /report/data.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUploadTest {

    @Test
    public void aLogLineReachesTheReportServer() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent init;
        do {
            init = shadowOf(app).getNextStartedService();
        } while (!init.getComponent().getClassName().equals(LogReportService.class.getName()));
        // The host runs the service the app started.
        Robolectric.buildService(LogReportService.class, init).create().startCommand(0, 1);
        int before = ChatRoutes.reportUploads;
        for (int i = 0; i < 100 && ChatRoutes.reportUploads == before; i++) {
            app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(MiPushClient.EXTRA_CONTENT, "{\"t\":\"3\",\"d\":\"1\",\"_id\":\"log-" + i + "\",\"message\":\"m\"}"));
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(ChatRoutes.reportUploads > before);
    }
}
