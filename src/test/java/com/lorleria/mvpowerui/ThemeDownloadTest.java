/*
 * Checks ResourceManager.downloadTheme against two kinds of input. A null theme or a NoThemeInfo
 * must leave no download running. A MusicThemeInfo whose temp file already holds five bytes,
 * served by a loopback HTTP server that ignores the Range header and sends the whole zip, must
 * report Success once and end up downloaded. So the stale partial bytes must not spoil the archive
 * before it is unzipped. The listener gets its result asynchronously, so the second test polls the
 * main looper until a result appears.
 */
package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorleria.downloadlibrary.DownloadConfig;
import com.lorleria.downloadlibrary.DownloadSingleFileRequest;
import com.lorleria.mvpowerui.dataservice.cache.ResourceManager;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.MusicThemeInfo;
import com.lorleria.mvpowerui.dataservice.info.NoThemeInfo;
import com.lorleria.mvpowerui.dataservice.net.data.VideoThemeItem;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The edit screen's theme download skips a missing theme and the "no theme" entry instead of
 * failing or waiting on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    @Test
    public void noThemeAndMissingThemeStartNoDownload() {
        // A fresh manager with nothing started, so isDownloadingTheme could only turn true through
        // the two calls below.
        ResourceManager themes = new ResourceManager(RuntimeEnvironment.getApplication());
        MVUDownloadListener<EffectInfoBase> listener = new MVUDownloadListener<EffectInfoBase>() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadResult(Result result, EffectInfoBase info) {
            }
        };
        // Both calls must return without throwing and without registering a download; the listener
        // bodies are empty because no result is checked here.
        themes.downloadTheme(null, listener);
        themes.downloadTheme(new NoThemeInfo(), listener);
        assertFalse(themes.isDownloadingTheme(new NoThemeInfo().getId()));
    }

    @Test
    public void partlyDownloadedThemeFromServerIgnoringRangeUnzipsWhole() throws Exception {
        // Closing the ZipOutputStream writes the central directory, so zip holds a complete
        // one-entry archive only after the try block ends.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("scene.xml"));
            out.write("<scene/>".getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free loopback port; the request URL reads it back through
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/theme.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size()); // the Range header is ignored
            try (OutputStream body = exchange.getResponseBody()) {
                zip.writeTo(body);
            }
        });
        server.start();
        // The built config is discarded and kept only for its effect; it comes before the request,
        // whose destination paths are read just below.
        new DownloadConfig.Builder().defaultDownloadRootFolder(RuntimeEnvironment.getApplication()).build();
        DownloadSingleFileRequest request = new DownloadSingleFileRequest.Builder("http://127.0.0.1:" + server.getAddress().getPort() + "/theme.zip")
                .destSubFolderName("theme").zipFile(true).build();
        new File(request.getDestParentFolderPath()).mkdirs();
        // Seeds the temp file with five bytes, so the download has leftover bytes to deal with
        // when the server answers 200 with the full zip instead of 206.
        Files.write(new File(request.getDestTempFilePath()).toPath(), "01234".getBytes(StandardCharsets.UTF_8));
        MusicThemeInfo theme = new MusicThemeInfo(new VideoThemeItem(), request);
        final List<MVUDownloadListener.Result> results = new ArrayList<>();

        new ResourceManager(RuntimeEnvironment.getApplication()).downloadTheme(theme, new MVUDownloadListener<EffectInfoBase>() {
            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadResult(Result result, EffectInfoBase info) {
                results.add(result);
            }
        });
        // Up to 250 rounds of 20 ms, about 5 s, each running queued main-looper tasks so a result
        // posted to the main thread reaches the listener.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        server.stop(0);

        // Comparing the list's string catches both a missing and a doubled callback, and shows
        // which in the failure message.
        assertEquals("[Success]", results.toString());
        // The scene path is the failure message, so a wrong or missing unzip location is visible
        // when this fails.
        assertTrue(theme.getScenePath(), theme.isDownloaded());
    }
}
