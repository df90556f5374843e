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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.yixia.fungamevideoslibrary.activity.MyContributionMusicActivity;
import com.yixia.fungamevideoslibrary.activity.MyVideoPlayerActivity;
import com.yixia.fungamevideoslibrary.activity.SearchVideosActivity;
import com.yixia.fungamevideoslibrary.bean.MyVideoMusicBean;
import com.yixia.fungamevideoslibrary.bean.VideoBean;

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
import loopback.VideoRoutes;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * My videos lists the server's videos of the member; the search finds a music video by keyword
 * and shows the code's own message when nothing matches; deleting a video from its player removes
 * it on the server and tells the list to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosLibraryTest {

    private static final List<Map<String, Object>> myVideos = VideoRoutes.myVideos;

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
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
    public void myVideosListsTheMembersVideos() throws Exception {
        MyContributionMusicActivity activity = start(MyContributionMusicActivity.class, null);
        RecyclerView list = activity.findViewById(android.R.id.list);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();

        assertTrue(await(() -> adapter.getList().size() == 2));
        assertEquals(7, ((MyVideoMusicBean) adapter.getItem(0)).getMvid());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void searchFindsByKeywordAndSaysWhenNothingMatches() throws Exception {
        SearchVideosActivity activity = start(SearchVideosActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.list);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        EditText input = activity.findViewById(R.id.et_search);

        input.setText("moon");
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> adapter.getList().size() == 1));
        assertEquals("Moon River", ((VideoBean) adapter.getItem(0)).getTitle());

        input.setText("nothing like it");
        activity.findViewById(R.id.tv_search).performClick();
        View empty = activity.findViewById(R.id.tv_search_nothing);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, list.getVisibility());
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
