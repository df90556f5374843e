/*
 * Drives UploaderService against the loopback ApiServer, whose VideoRoutes keep, per scid, the
 * part numbers received and the finished size. Results are read back four ways: from the
 * broadcasts the service sends from its own thread, from the scid UploadLogger stored for the
 * path, from the UploaderProvider row, and from the bytes at the scid's stream URL. The server
 * starts once per class. Before each test the provider is registered, the video routes are
 * installed and a new service is created, in that order. Tests poll for broadcasts because the
 * service does not return until the upload has only begun.
 */
package com.yixia.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import loopback.ApiServer;
import loopback.VideoRoutes;

/**
 * A recorded video is uploaded in parts through the upload service: created on the server, each
 * part put to the URL the server names, finished; the task row keeps the scid and the done status,
 * and the video's stream URL gives back the file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderServiceTest {

    /**
     * Runs once before any test, so every service built in setUp finds the server already
     * listening.
     */
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    private Application app;
    private UploaderService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the provider before the service exists; the row query at the end of the first
        // test goes through this registration.
        Robolectric.setupContentProvider(UploaderProvider.class, UploaderProvider.AUTHORITY);
        VideoRoutes.install();
        // create() runs the service's onCreate, so startUpload can be called directly on the
        // returned instance without binding.
        service = Robolectric.buildService(UploaderService.class).create().get();
    }

    /**
     * Fills the cache file with size pseudo-random bytes seeded by size, so the same size always
     * gives the same content. Random content lets a byte comparison catch a dropped or reordered
     * part. The name rec<size>.mp4 makes two tests with the same size share one file.
     */
    private File video(int size) throws Exception {
        File file = new File(app.getCacheDir(), "rec" + size + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        byte[] bytes = new byte[size];
        new java.util.Random(size).nextBytes(bytes);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s. It matches the "path" extra exactly and the
     * "type" extra, which reads as 0 when absent. Every pass rescans all broadcasts so far, so one
     * sent before the call also counts. On timeout it returns null, which leaves the failure to
     * the caller's assertNotNull.
     */
    private Intent waitForBroadcast(String path, int type) throws Exception {
        for (int i = 0; i < 200; i++) {
            // a copy: the service broadcasts from its own thread meanwhile
            for (Intent intent : new java.util.ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (path.equals(intent.getStringExtra("path")) && intent.getIntExtra("type", 0) == type) {
                    return intent;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void videoIsUploadedInPartsAndFinished() throws Exception {
        // With the part size the default create route gives, 300000 bytes is expected to arrive as
        // exactly three parts.
        File file = video(300000);
        String path = file.getPath();

        // The thumbnail path passed here, path + ".jpg", is the value later expected back as the
        // broadcast's upload_thumb extra.
        assertTrue(service.startUpload(path, path, path + ".jpg", 15000, "suid", -1, "", "", "", "song"));

        Intent done = waitForBroadcast(path, 103);
        assertNotNull(done);
        assertEquals(0, done.getIntExtra("status", -1));
        assertEquals(path + ".jpg", done.getStringExtra("upload_thumb"));
        // The routes key their records by scid, so the scid the service stored for this path is
        // what links the server side to this upload.
        String scid = UploadLogger.getScid(path);
        // Parts must arrive numbered from "1" in order, with none repeated or skipped.
        assertEquals(Arrays.asList("1", "2", "3"), VideoRoutes.uploadParts.get(scid));
        assertEquals(Integer.valueOf(300000), VideoRoutes.finishedUploads.get(scid));
        // the parts joined are the file, served at the stream URL the publish names as video_url
        try (java.io.InputStream in = new java.net.URL(AppConfig.getStreamMp4Url(scid)).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // Selects the task row by its _data column. Status 0 and upload_number 3 match the
        // broadcast's status and the three parts seen by the server.
        Cursor row = app.getContentResolver().query(UploaderProvider.CONTENT_URI,
                new String[]{"status", "upload_number"}, "_data=?", new String[]{path}, null);
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(0));
        assertEquals(3, row.getInt(1));
        row.close();
    }

    @Test
    public void refusedCreateStopsTheUploadWithAnError() throws Exception {
        // Replaces the create route with a 403 refusal, so the upload ends before any scid exists
        // or any part is sent.
        ApiServer.route("/video/create.json", (params, store) -> {
            throw new loopback.Store.Refused(403, "no");
        });
        File file = video(1000);
        String path = file.getPath();

        service.startUpload(path, path, path + ".jpg", 1000, "suid", -1, "", "", "", "song");

        Intent error = waitForBroadcast(path, -102);
        assertNotNull(error);
        // The error broadcast is type -102 and carries status 3, not the 0 of a finished upload.
        assertEquals(3, error.getIntExtra("status", -1));
        // Accepts either null or empty, so the check holds whichever way the service leaves the
        // scid unset.
        assertTrue(UploadLogger.getScid(path) == null || UploadLogger.getScid(path).isEmpty());
    }

    @Test
    public void aPartSizeThatIsNoMultipleOfTheBufferIsUploadedWhole() throws Exception {
        // The create route answers part_size 100000, so 300000 bytes makes three parts of 100000.
        // It also seeds an empty part list under the new scid in the map the routes share, locking
        // that map while it does.
        ApiServer.route("/video/create.json", (params, store) -> {
            // The nanoTime suffix keeps this scid from colliding with scids left by earlier tests
            // in the shared maps.
            String scid = "odd" + System.nanoTime();
            synchronized (VideoRoutes.uploadParts) {
                VideoRoutes.uploadParts.put(scid, new java.util.ArrayList<>());
            }
            java.util.Map<String, Object> data = new java.util.HashMap<>();
            data.put("scid", scid);
            data.put("part_size", 100000);
            return data;
        });
        File file = video(300000);
        String path = file.getPath();

        assertTrue(service.startUpload(path, path, path + ".jpg", 15000, "suid", -1, "", "", "", "song"));

        // Only the joined bytes are compared here. A part cut short or overrun at a buffer
        // boundary would make the stream differ from the file.
        assertNotNull(waitForBroadcast(path, 103));
        String scid = UploadLogger.getScid(path);
        try (java.io.InputStream in = new java.net.URL(AppConfig.getStreamMp4Url(scid)).openStream()) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void anUploadStartsOnADeviceWithoutWifi() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the wifi network info makes the device look wifi-less; the upload is still
        // expected to start and finish with status 0.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        File file = video(2000);
        String path = file.getPath();

        assertTrue(service.startUpload(path, path, path + ".jpg", 2000, "suid", -1, "", "", "", "song"));

        Intent done = waitForBroadcast(path, 103);
        assertNotNull(done);
        assertEquals(0, done.getIntExtra("status", -1));
    }

    @Test
    public void missingCoverIsRefused() {
        // With an empty cover and a video that does not exist, startUpload answers false at once,
        // so no broadcast is awaited.
        assertFalse(service.startUpload("k", "/no/video.mp4", "", 1, "suid", -1, "", "", "", "t"));
    }
}
