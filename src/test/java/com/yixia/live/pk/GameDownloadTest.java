/*
 * Checks GameDownloadLocalServer, the service that fetches a game's zip, unpacks it and records
 * where. The first test takes the service intent that launching a PK game starts, runs it, waits
 * for the unzipped index and the stored path, then opens GameWebViewActivity and checks the local
 * file URL it loads. The second starts two downloads on one service instance, and the third passes
 * a null intent. Files land under StorageUtil's game directory as appid/identity, with the zip
 * kept beside that folder.
 */
package com.yixia.live.pk;

import static com.yixia.live.pk.Steps.await;
import static com.yixia.live.pk.Steps.find;
import static com.yixia.live.pk.Steps.pkGame;
import static com.yixia.live.pk.Steps.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.core.view.web.WebView;
import com.yixia.live.activity.GameWebViewActivity;
import com.yixia.live.service.GameDownloadLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import loopback.ApiServer;
import tv.garvoza.base.util.StorageUtil;

/**
 * A lobby game with a package: launching it starts the package service, which downloads the zip from the stand-in,
 * unzips it under the app's game directory (appid/identity) and stores the unzipped path; the game screen then
 * loads the unzipped identity/index.html instead of the page on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    @Test
    public void packageIsUnzippedAndLoaded() throws Exception {
        signIn("13800000042");
        signIn("13800000041");
        Application app = RuntimeEnvironment.getApplication();
        Intent game = pkGame();
        // Other services may start first, so intents are skipped until the download service's;
        // null means it never started, and the assert fails.
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !GameDownloadLocalServer.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull(download);

        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as the system would.
        Robolectric.buildService(GameDownloadLocalServer.class, download).create().startCommand(0, 1);
        // For appid 1001 and identity game1 the folder is gameDir/1001/game1, and the zip holds
        // its own game1 folder, so the page is game1/game1/index.html inside it.
        File dir = new File(new StorageUtil().getGameDir(app), "1001/game1");
        File index = new File(dir, "game1/index.html");
        // await returns non-null only once the index exists and filePath holds the folder, so the
        // unzip and the stored path are checked together.
        assertNotNull(await(() -> index.exists() && dir.getPath().equals(PreferenceHelper.getInstance().getString("filePath", ""))));
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("gameOver"));
        assertTrue(new File(dir.getPath() + ".zip").exists());
        // an older version of the game is still cached beside it
        assertTrue(new File(dir.getParentFile(), "game0").mkdirs());

        GameWebViewActivity screen = Robolectric.buildActivity(GameWebViewActivity.class, game).setup().get();
        WebView page = find(screen.getWindow().getDecorView(), WebView.class);
        String url = await(() -> shadowOf(page).getLastLoadedUrl());
        assertNotNull(url);
        // The URL must be the index's file URL with the match id first in the query and further
        // parameters after the ampersand.
        assertTrue(url, url.startsWith("file://" + index.getPath() + "?matchID=" + game.getStringExtra("matchid") + "&"));
        assertTrue(index.exists());
        // the local page reads its own files, not every origin
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void twoGamesStartedTogetherAreEachUnzipped() throws Exception {
        // This test builds the service without signing in, so it starts the server itself.
        ApiServer.start();
        GameDownloadLocalServer service = Robolectric.buildService(GameDownloadLocalServer.class).create().get();
        // Start ids 1 and 2 differ, and each start has its own appid, identity and zip URL, so
        // both folders must appear.
        for (int gid = 1; gid <= 2; gid++) {
            service.onStartCommand(new Intent().putExtra("gameAppid", "100" + gid).putExtra("identity", "game" + gid)
                    .putExtra("zipUrl", "http://127.0.0.1:" + ApiServer.PORT + "/games/game" + gid + ".zip"), 0, gid);
        }
        File games = new StorageUtil().getGameDir(RuntimeEnvironment.getApplication());
        assertNotNull(await(() -> new File(games, "1001/game1/game1/index.html").exists()
                && new File(games, "1002/game2/game2/index.html").exists()));
    }

    @Test
    public void stickyRestartWithoutIntentStopsTheService() {
        GameDownloadLocalServer service = Robolectric.buildService(GameDownloadLocalServer.class).create().get();
        // A null intent, as the system passes when restarting a sticky service, must make the
        // service stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
