/*
 * Opens PreviewActivity under Robolectric in three ways and checks what its PreviewSession and
 * views show: from the MV player's camera button, directly by class name, and with a camera and
 * encoder registered for recording. The local server is started once per class and serves the
 * catalogue, the downloads and the player's video URL. Recording is driven by tap, which sends
 * touch events to the record button, and by frames, which draws through the renderer read from the
 * GLSurfaceView until a condition holds. PreviewSession.getCurrent returns the session the
 * activity made.
 */
package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorleria.mvpowerlibrary.RecordAndMergeTest;
import com.lorleria.mvpowerui.activity.EditActivity;
import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.dataservice.preview.StickerPreviewController;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;
import com.yixia.fungamevideoslibrary.activity.MVMusicVideoActivity;
import com.yixia.muserecord.sensear.SenseArInitializerImpl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import loopback.ApiServer;
import loopback.VideoRoutes;

/**
 * The record screen opens the way MVMusicVideoActivity opens it (by class name, no extras), on the
 * app's own support center; its session starts with the original sound, lists the filters of the
 * server's theme catalogue, and a filter tapped in the filter sheet is downloaded and made current.
 * Opened from the MV player it shows the sticker SDK's refusal; two recorded segments go on to the
 * edit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
    }

    /**
     * The camera button of the MV player starts the sticker SDK through the app's initializer; the SDK refuses it
     * (no licence), and the record screen's sticker panel shows its reload view instead of loading for ever.
     */
    @Test
    public void stickerPanelShowsTheSdkRefusal() throws Exception {
        // The player is given an mvid and a video URL on the local server's port.
        Intent musicVideo = new Intent(RuntimeEnvironment.getApplication(), MVMusicVideoActivity.class).putExtra("mvid", 1)
                .putExtra("videoUrl", "http://127.0.0.1:" + ApiServer.PORT + "/media/1.mp4");
        MVMusicVideoActivity player = Robolectric.buildActivity(MVMusicVideoActivity.class, musicVideo).setup().get();
        player.findViewById(com.yixia.fungamevideoslibrary.R.id.camera_btn).performClick();
        // The record screen is built from the very intent the camera button started.
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.layout_sticker).performClick();
        View reload = activity.findViewById(R.id.view_reload_layout);
        // Up to 100 polls about 50 ms apart, idling the main looper each time, until the reload
        // view shows.
        for (int i = 0; i < 100 && reload.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(MVUSenseARInitializer.AuthState.Failed, StickerPreviewController.getAuthState());
        // The locator holds the app's own singleton initializer, the one the camera button
        // started.
        assertEquals(SenseArInitializerImpl.getInstance(), SupportLocator.getSenseARInitializer());
    }

    /**
     * On the device (a back camera, an H.264 encoder, the display drawing a frame every 33 ms) two
     * taps of the record button record a segment each; next hands the recording to the draft store
     * and opens the edit screen on it.
     */
    @Test
    public void twoSegmentsAreRecordedAndNextOpensTheEditor() throws Exception {
        // Registered before the activity is built, so the device exists when the screen starts.
        RecordAndMergeTest.addCameraAndEncoder();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        // The renderer is read by reflection so the test supplies the surface and the frames.
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(activity.findViewById(R.id.mvu_camera_surface));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        PreviewSession session = PreviewSession.getCurrent();
        View record = activity.findViewById(R.id.ll_record_btn);
        for (int i = 0; i < 2; i++) {
            tap(record);
            // The first tap starts a countdown; frames are drawn until recording has really begun,
            // so the 1.8 s below is all recording.
            frames(renderer, session::isRecording);
            long end = System.currentTimeMillis() + 1800;
            frames(renderer, () -> System.currentTimeMillis() >= end);
            tap(record);
            // The next round starts only after recording has stopped and at least 500 ms have
            // passed since the stop tap.
            long pause = System.currentTimeMillis() + 500;
            frames(renderer, () -> !session.isRecording() && System.currentTimeMillis() >= pause);
        }
        assertEquals(2, session.getRecordVideoInfo().getVideoSegmentCount());

        activity.findViewById(R.id.txt_preview_title_next).performClick();
        // Next starts the edit screen; the started intent carries the id of the new draft.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        MVUProjectInfo project = SupportLocator.getProjectSupport()
                .getProjectInfoById(edit.getStringExtra(EditActivity.EXTRA_PROJECT_ID));
        // The stored draft parses back to the same two segments.
        assertEquals(2, ServiceHub.getInstance().getEditFactory().createProject(project.getMVEEditProjectData())
                .getRecordVideoInfo().getVideoSegmentCount());
    }

    /** Draws a frame every 33 ms until the check holds (at most 10 s). */
    private static void frames(GLSurfaceView.Renderer renderer, BooleanSupplier until) throws InterruptedException {
        // 300 rounds of at least 33 ms each give the 10 s cap; the check runs before each frame,
        // so a condition that already holds draws none. At the cap it returns without failing.
        for (int i = 0; i < 300 && !until.getAsBoolean(); i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(33);
        }
    }

    /** A tap: the first starts a count-down and then records, the next stops. */
    private static void tap(View view) {
        // Down and up share the same down time and are 50 ms apart, a short tap, dispatched
        // straight to the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void recordScreenOpensWithOriginalSound() throws Exception {
        // Only a class name and no extras, the way MVMusicVideoActivity starts it.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lorleria.mvpowerui.activity.PreviewActivity");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Runs the work posted during setup before checking that the activity stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        PreviewSession session = PreviewSession.getCurrent();
        assertNotNull(session);
        // Id 0 is the original sound.
        assertEquals("0", session.getMusicItem().getId());

        // the filters of the catalogue's filter theme (musictheme/reclist on the server stand-in)
        List<String> names = new ArrayList<>();
        // Up to 100 polls about 50 ms apart; the list is null until the catalogue arrives, and the
        // loop ends at the first read that finds names.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            if (session.getFilterList() != null) {
                for (FilterInfoBase filter : session.getFilterList()) {
                    names.add(filter.getName());
                }
            }
        }
        assertTrue(names.toString(), names.contains("Warm") && names.contains("Cold"));

        // the filter button opens the sheet; tapping "Warm" downloads its material and makes it current
        activity.findViewById(R.id.txt_preview_right_filter).performClick();
        RecyclerView filters = activity.findViewById(R.id.preview_filter_recyclerView);
        // Measured and laid out so that view holders exist for the adapter positions.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        // The sheet's adapter has to list filters in the session's order, since the index in names
        // is used as the adapter position.
        int warm = names.indexOf("Warm");
        filters.findViewHolderForAdapterPosition(warm).itemView.performClick();
        DownloadableFilterInfo chosen = (DownloadableFilterInfo) session.getFilterList().get(warm);
        // Polls up to about 5 s for the download to finish before checking that Warm is current.
        for (int i = 0; i < 100 && !chosen.isDownloaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(chosen.isDownloaded());
        assertEquals("Warm", session.getCurrentFilter().getName());
    }
}
