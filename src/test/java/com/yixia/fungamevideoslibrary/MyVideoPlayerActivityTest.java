package com.yixia.fungamevideoslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.yixia.fungamevideoslibrary.activity.MyVideoPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.ApiServer;

/**
 * Deleting one of the member's videos from its player removes it on the server and tells the
 * list to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideoPlayerActivityTest {

    private static final List<Map<String, Object>> myVideos = new ArrayList<>();

    private static void route(String path, ApiServer.Route route) {
        ApiServer.route(path, route);
        ApiServer.route("/" + path, route);
    }

    @BeforeClass
    public static void server() throws Exception {
        System.setProperty("yzb.api.server", "http://127.0.0.1:" + ApiServer.PORT);
        ApiServer.start();
        route("/game_shop/api_music_ugc/music_del", (params, store) -> {
            synchronized (myVideos) {
                myVideos.removeIf(v -> String.valueOf(v.get("mvid")).equals(params.get("mvid")));
            }
            return new ArrayList<String>();
        });
    }

    @Before
    public void setUp() {
        synchronized (myVideos) {
            myVideos.clear();
            for (int id : new int[]{7, 8}) {
                Map<String, Object> video = new HashMap<>();
                video.put("mvid", id);
                video.put("video_cover", "http://127.0.0.1/" + id + ".jpg");
                video.put("video_url", "http://127.0.0.1/" + id + ".mp4");
                video.put("status", id == 7 ? 1 : 0);
                myVideos.add(video);
            }
        }
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);
        return controller.setup().get();
    }

    /** Lets the request threads answer and the main thread deliver, until the check holds. */
    private static boolean await(java.util.function.BooleanSupplier check) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void deletingAVideoRemovesItAndReturnsOk() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayerActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1/7.mp4").putExtra("mvid", 7L).putExtra("from", 0);
        MyVideoPlayerActivity activity = start(MyVideoPlayerActivity.class, intent);

        activity.findViewById(R.id.delete_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, myVideos.size());
        assertEquals(8, myVideos.get(0).get("mvid"));
    }
}
