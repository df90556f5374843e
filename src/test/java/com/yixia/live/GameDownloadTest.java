package com.yixia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.live.service.GameDownloadLocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import tv.garvoza.base.util.StorageUtil;

/**
 * The game package service downloads the zip named by the launch, unzips it under the app's game
 * directory (appid/identity) where the game screen looks for identity/index.html, and stores the
 * unzipped path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class GameDownloadTest {

    @Test
    public void downloadedPackageIsUnzippedWhereTheGameScreenReadsIt() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("g7/index.html"));
            out.write("<html>game</html>".getBytes(Charset.forName("UTF-8")));
            out.closeEntry();
        }
        final byte[] body = zip.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/games/g7.zip", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            PreferenceHelper.init(RuntimeEnvironment.getApplication());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDownloadLocalServer.class);
            intent.putExtra("identity", "g7");
            intent.putExtra("zipUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/games/g7.zip");
            intent.putExtra("gameAppid", "1001");
            Robolectric.buildService(GameDownloadLocalServer.class, intent).create().startCommand(0, 1);

            File gameDir = new File(new StorageUtil().getGameDir(RuntimeEnvironment.getApplication()), "1001/g7");
            File index = new File(gameDir, "g7/index.html");
            for (int i = 0; i < 100 && !index.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(index.exists());
            assertEquals("<html>game</html>", new String(Files.readAllBytes(index.toPath()), Charset.forName("UTF-8")));
            assertTrue(new File(gameDir.getPath() + ".zip").exists());
            for (int i = 0; i < 100 && !gameDir.getPath().equals(PreferenceHelper.getInstance().getString("filePath", "")); i++) {
                Thread.sleep(50);
            }
            assertEquals(gameDir.getPath(), PreferenceHelper.getInstance().getString("filePath", ""));
        } finally {
            server.stop(0);
        }
    }
}
