package com.yixia.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.yixia.upload.provider.UploaderProvider;
import com.yixia.upload.service.UploaderService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.ApiServer;

/**
 * A recorded video is uploaded in parts through the upload service: created on the server, each
 * part put to the URL the server names, finished; the task row keeps the scid and the done status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploaderServiceTest {

    private static final List<String> parts = new ArrayList<>();
    private static final Map<String, Integer> finished = new HashMap<>();
    private static boolean refuseCreate;

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("yzb.api.server", "http://127.0.0.1:" + ApiServer.PORT);
        ApiServer.start();
        ApiServer.route("/video/create.json", (params, store) -> {
            if (refuseCreate) {
                throw new loopback.Store.Refused(403, "no");
            }
            Map<String, Object> data = new HashMap<>();
            data.put("scid", "scid-" + params.get("file_size"));
            data.put("part_size", 131072);
            return data;
        });
        ApiServer.route("/video/block_url.json", (params, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("uploadId", "up-" + params.get("scid"));
            data.put("baseUrl", "http://127.0.0.1:" + ApiServer.PORT);
            data.put("path", "/video/put_part?scid=" + params.get("scid") + "&number=" + params.get("number"));
            return data;
        });
        ApiServer.route("/video/put_part", (params, store) -> {
            synchronized (parts) {
                parts.add(params.get("scid") + "#" + params.get("number"));
            }
            return new HashMap<String, Object>();
        });
        ApiServer.route("/video/finish_upload.json", (params, store) -> {
            synchronized (finished) {
                finished.put(params.get("scid"), Integer.valueOf(params.get("file_size")));
            }
            return new HashMap<String, Object>();
        });
    }

    private Application app;
    private UploaderService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(UploaderProvider.class, UploaderProvider.AUTHORITY);
        UploadConfig.init(app, "test-app");
        service = Robolectric.buildService(UploaderService.class).create().get();
        parts.clear();
        finished.clear();
        refuseCreate = false;
    }

    private File video(int size) throws Exception {
        File file = new File(app.getCacheDir(), "rec" + size + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private Intent waitForBroadcast(String path, int type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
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
        File file = video(300000);
        String path = file.getPath();

        assertTrue(service.startUpload(path, path, path + ".jpg", 15000, "suid", -1, "", "", "", "song"));

        Intent done = waitForBroadcast(path, 103);
        assertNotNull(done);
        assertEquals(0, done.getIntExtra("status", -1));
        assertEquals(path + ".jpg", done.getStringExtra("upload_thumb"));
        assertEquals(3, parts.size());
        assertTrue(parts.contains("scid-300000#3"));
        assertEquals(Integer.valueOf(300000), finished.get("scid-300000"));
        assertEquals("scid-300000", UploadLogger.getScid(path));
        Cursor row = app.getContentResolver().query(UploaderProvider.CONTENT_URI,
                new String[]{"status", "upload_number"}, "_data=?", new String[]{path}, null);
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(0));
        assertEquals(3, row.getInt(1));
        row.close();
    }

    @Test
    public void refusedCreateStopsTheUploadWithAnError() throws Exception {
        refuseCreate = true;
        File file = video(1000);
        String path = file.getPath();

        service.startUpload(path, path, path + ".jpg", 1000, "suid", -1, "", "", "", "song");

        Intent error = waitForBroadcast(path, -102);
        assertNotNull(error);
        assertEquals(3, error.getIntExtra("status", -1));
        assertTrue(parts.isEmpty());
        assertFalse(finished.containsKey("scid-1000"));
    }

    @Test
    public void missingCoverIsRefused() {
        assertFalse(service.startUpload("k", "/no/video.mp4", "", 1, "suid", -1, "", "", "", "t"));
    }
}
