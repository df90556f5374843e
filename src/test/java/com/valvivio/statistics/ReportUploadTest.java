/*
 * Two checks that log lines reach the report server through LogReportService and the loopback
 * ApiServer. The first takes the service intent queued during app start, runs it, then keeps
 * sending push broadcasts, whose arrival the app logs, until ChatRoutes.reportUploads grows. The
 * second records every /report/data body, waits until ReportConfigStore has saved the
 * configuration, and writes a log file with an empty line between two entries. It then runs the
 * service again and expects the second entry among the bodies sent.
 */
package com.valvivio.statistics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valvivio.statistics.util.ReportConfigStore;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        // Takes started-service intents in order until the LogReportService one; if none is
        // queued, getNextStartedService returns null and the loop throws.
        do {
            init = shadowOf(app).getNextStartedService();
        } while (!init.getComponent().getClassName().equals(LogReportService.class.getName()));
        // The host runs the service the app started.
        Robolectric.buildService(LogReportService.class, init).create().startCommand(0, 1);
        int before = ChatRoutes.reportUploads;
        // Each round sends a new _id (log-0, log-1, …) so a repeated-push check cannot drop it,
        // giving the service up to 100 rounds of 100 ms to get its token and upload.
        for (int i = 0; i < 100 && ChatRoutes.reportUploads == before; i++) {
            app.sendBroadcast(new Intent(MiPushClient.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                    .putExtra(MiPushClient.EXTRA_CONTENT, "{\"t\":\"3\",\"d\":\"1\",\"_id\":\"log-" + i + "\",\"message\":\"m\"}"));
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(ChatRoutes.reportUploads > before);
    }

    @Test
    public void entriesAfterAnEmptyLineAreSent() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The report route answers as before and also keeps what it got.
        List<String> sent = new CopyOnWriteArrayList<>();
        // The array lets the lambda reach the value route returns, which exists only after the
        // lambda is built; the lambda hands each request to its answer so the reply is unchanged.
        ApiServer.Route[] report = new ApiServer.Route[1];
        report[0] = ApiServer.route("/report/data", (p, store) -> {
            sent.add(new String(ApiServer.body(), StandardCharsets.UTF_8));
            return report[0].answer(p, store);
        });
        Robolectric.buildService(LogReportService.class, LogReportService.createInitIntent()).create().startCommand(0, 1);
        // Waits up to 100 rounds of 50 ms for the init run to save its configuration; writing and
        // reporting before then would go out without the token.
        for (int i = 0; i < 100 && !ReportConfigStore.getInstance().isConfigSaved(app); i++) {
            Thread.sleep(50);
        }
        File dir = new File(LogReportManager.getInstance().getLogDir());
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "android1_20260101.xlog"))) {
            // Two entries around an empty line; only the second is asserted, so reading must go on
            // past the blank line.
            out.write("{\"eid\":\"first\"}\n\n{\"eid\":\"second\"}\n");
        }
        // A report run, as triggerReport starts it.
        Robolectric.buildService(LogReportService.class, new Intent()).create().startCommand(0, 2);
        for (int i = 0; i < 100 && sent.stream().noneMatch(body -> body.contains("second")); i++) {
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(sent), sent.stream().anyMatch(body -> body.contains("{\"eid\":\"second\"}")));
    }
}
