/*
 * Drives the videos library's screens under Robolectric against the loopback ApiServer, whose
 * VideoRoutes answer from a shared list of the member's videos. The server starts and the routes
 * are installed once for the class. Each test then refills that list with the same 25 videos, so
 * the paging, order and deletion checks all start from one known state. Tests start activities
 * through start, then poll with await. await alternates idling the main looper with short sleeps,
 * so answers from request threads reach the UI before assertions read adapters, views or the
 * server's list.
 */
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
import com.yixia.xiaokaxiu.model.HKBackgroudShareModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loopback.ApiServer;
import loopback.VideoRoutes;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * My videos lists the server's videos of the member page by page; a background share links to the
 * server's answer page; the search finds a music video by keyword and shows the code's own message
 * when nothing matches; deleting a video from its player removes it on the server and tells the
 * list to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosLibraryTest {

    /**
     * Refers to the same list object as VideoRoutes.myVideos, since assigning a field copies only
     * the reference. Clearing, filling and reading it here therefore sees what the routes see.
     */
    private static final List<Map<String, Object>> myVideos = VideoRoutes.myVideos;

    /**
     * Runs once for the class: the server and routes outlive each test, and only the data is reset
     * in setUp.
     */
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
    }

    @Before
    public void setUp() {
        // Rebuilt before every test because the delete test removes mvid 7, which would otherwise
        // leave the paging test with 24 videos and a different first id.
        synchronized (myVideos) {
            myVideos.clear();
            // Ids 7 to 31 inclusive make 25 videos. The first is 7 and the last 31, exactly what
            // the paging test checks at positions 0 and 24.
            for (int id = 7; id < 32; id++) {
                Map<String, Object> video = new HashMap<>();
                video.put("mvid", id);
                video.put("video_cover", "http://127.0.0.1/" + id + ".jpg");
                video.put("video_url", "http://127.0.0.1/" + id + ".mp4");
                video.put("status", id == 7 ? 1 : 0);
                myVideos.add(video);
            }
        }
        // Granted on the shadow application before any activity is built, so a storage permission
        // check in the screens passes.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the activity from the given intent, where null lets Robolectric make a default one.
     * The AppCompat theme is set before setup, because setup runs onCreate, start and resume, and
     * AppCompat views are inflated there. Returns the resumed activity.
     */
    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);
        return controller.setup().get();
    }

    /** Lets the request threads answer and the main thread deliver, until the check holds. */
    private static boolean await(java.util.function.BooleanSupplier check) throws Exception {
        // At most 100 rounds of 50 ms, about five seconds. After that it returns false, so the
        // caller's assertTrue fails instead of the test hanging.
        for (int i = 0; i < 100; i++) {
            // Runs queued main-thread tasks before each check, so callbacks already posted by
            // request threads are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lays the list out scrolled to its end, so its footer asks for the next page. */
    private static void showEnd(RecyclerView list) {
        // The scroll only takes effect on the next layout, so measure and layout follow at a fixed
        // 1080 by 1920 size, which binds the footer row at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void myVideosLoadsPageByPageUntilTheLast() throws Exception {
        MyContributionMusicActivity activity = start(MyContributionMusicActivity.class, null);
        RecyclerView list = activity.findViewById(android.R.id.list);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();

        // 25 videos: the footer asks for pages 1, 2 and 3 (10, 10 and 5), then says there are no more
        assertTrue(await(() -> {
            // showEnd runs inside the check, so every poll binds the footer again and asks for the
            // next page once the previous one has arrived.
            showEnd(list);
            return adapter.getList().size() == 25;
        }));
        // The adapter keeps the server's order: mvid 7 first and 31 last.
        assertEquals(7, ((MyVideoMusicBean) adapter.getItem(0)).getMvid());
        assertEquals(31, ((MyVideoMusicBean) adapter.getItem(24)).getMvid());
        assertEquals(View.VISIBLE, list.getVisibility());
        // One more layout after the last page, so the footer is bound in its final state, whose
        // view type must be ITEM_TYPE_NO_MORE.
        showEnd(list);
        assertEquals(BaseAdapter.ITEM_TYPE.ITEM_TYPE_NO_MORE.ordinal(), adapter.getItemViewType(adapter.getItemCount() - 1));
    }

    @Test
    public void backgroundShareLinksToTheAnswerPageOnTheServer() throws Exception {
        MyContributionMusicActivity activity = start(MyContributionMusicActivity.class, null);

        // what the share strip posts for a tapped item
        EventBus.getDefault().post(new HKBackgroudShareModel(null, "weixin"));

        // The share opens another activity carrying the link in its share_url extra. Its host and
        // port must equal the loopback server's.
        URI link = new URI(shadowOf(activity).getNextStartedActivity().getStringExtra("share_url"));
        assertEquals("127.0.0.1", link.getHost());
        assertEquals(ApiServer.PORT, link.getPort());
        assertEquals("/static.example/html/answer/", link.getPath());
    }

    @Test
    public void searchFindsByKeywordAndSaysWhenNothingMatches() throws Exception {
        SearchVideosActivity activity = start(SearchVideosActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.list);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        EditText input = activity.findViewById(R.id.et_search);

        // The lowercase keyword still finds the title Moon River, and exactly one row comes back.
        input.setText("moon");
        activity.findViewById(R.id.tv_search).performClick();
        assertTrue(await(() -> adapter.getList().size() == 1));
        assertEquals("Moon River", ((VideoBean) adapter.getItem(0)).getTitle());

        // A keyword with no match makes the list INVISIBLE rather than GONE and shows
        // tv_search_nothing.
        input.setText("nothing like it");
        activity.findViewById(R.id.tv_search).performClick();
        View empty = activity.findViewById(R.id.tv_search_nothing);
        assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void deletingAVideoRemovesItAndReturnsOk() throws Exception {
        // The player gets the video's URL, mvid 7 as a long extra, and from set to 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayerActivity.class)
                .putExtra("videoUrl", "http://127.0.0.1/7.mp4").putExtra("mvid", 7L).putExtra("from", 0);
        MyVideoPlayerActivity activity = start(MyVideoPlayerActivity.class, intent);

        activity.findViewById(R.id.delete_video).performClick();
        // The delete button only opens a confirmation dialog; the request is sent from its
        // positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The activity finishes only after the delete has been answered, so await waits for
        // isFinishing before the result code is read.
        assertTrue(await(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // mvid 7 was the first of 25. After removal 24 remain, and 8 is now first.
        assertEquals(24, myVideos.size());
        assertEquals(8, myVideos.get(0).get("mvid"));
    }
}
