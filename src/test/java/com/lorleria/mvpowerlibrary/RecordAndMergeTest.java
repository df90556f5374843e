/*
 * Drives the camera preview wrapper through a full record-then-merge cycle under Robolectric, with
 * the test itself drawing the frames through the GLSurfaceView's renderer, which it reads by
 * reflection. The global configuration is built first, then the preview is initialized, its
 * renderer is given a surface, and the preview is resumed; only after that does recording start,
 * twice, each segment stopped after about 1.3 s of frames. The frames helper idles the main looper
 * between frames, and one-element arrays carry listener results back to the test. The merged file
 * is then checked against the total recorded duration.
 */
package com.lorleria.mvpowerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lorleria.effect.sensetime.BeautyEngineFactory;
import com.lorleria.mvpowerlibrary.wrapper.MVECameraPreview;
import com.lorleria.mvpowerlibrary.wrapper.MVEConfigure;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordSetting;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoMergeListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEVideoRecordListener;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Records two segments with the camera preview (the test plays the device: a back camera, an H.264
 * encoder, and the display drawing a frame every 33 ms) and merges them into one video as long as both.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAndMergeTest {
    /**
     * A new folder for each run, so the segment count and files can only come from this test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read by reflection in the test before frames is first called; frames uses it without a null
     * check.
     */
    private GLSurfaceView.Renderer renderer;

    /**
     * Draws frames for at least ms milliseconds; if until is given and still unset, it keeps
     * drawing for up to 5000 ms more until a callback sets until[0]. With ms 0, as after stop and
     * merge, it only waits for the flag. On timeout it returns without failing and leaves the
     * failure to the assertions that follow.
     */
    private void frames(int ms, boolean[] until) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The deadline is wall-clock time, so each round really waits; at 33 ms or more per round,
        // ms 1300 gives at most about 39 frames.
        while (System.currentTimeMillis() < end || (until != null && !until[0] && System.currentTimeMillis() < end + 5000)) {
            renderer.onDrawFrame(null);
            // Advances the main looper by one frame interval and runs what is due, so work the
            // preview posts to the main thread runs between frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            Thread.sleep(33);
            // Ends early once the flag is set and the minimum time has passed.
            if (until != null && until[0] && System.currentTimeMillis() >= end) {
                return;
            }
        }
    }

    /** The device the recorder and the save use: a back camera and an H.264 encoder. */
    public static void addCameraAndEncoder() {
        // A 720x1280 AVC encoder with surface input, the same size as the record setting used by
        // callers.
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 faces back; the method is public static so the UI tests reuse this same
        // device.
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void twoSegmentsAreRecordedAndMerged() throws Exception {
        // Registered before the preview is created, so the camera and encoder exist when it looks
        // for them.
        addCameraAndEncoder();
        String folder = tmp.newFolder("record").getPath();
        // The result of build() is not kept, so the configuration takes effect globally; segments
        // and the thumbnail go to this folder.
        new MVEConfigure.Builder(new BeautyEngineFactory())
                .recordSetting(new MVERecordSetting(720, 1280, folder))
                .recordApplyFilter(true).beforeFilter(true).build();

        // A set-up activity gives the GLSurfaceView a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        GLSurfaceView view = new GLSurfaceView(activity);
        root.addView(view);
        activity.setContentView(root);

        MVECameraPreview preview = new MVECameraPreview(activity, view, null);
        preview.init(new MVEWorkModelOriginal(15000));
        // GLSurfaceView keeps its renderer in the private field mRenderer; holding it lets the
        // test, not a GL thread, decide when surfaces and frames arrive.
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) f.get(view);
        // Creation and a 720x1280 size are delivered before onResume, the order a GL thread would
        // give.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        preview.onResume();

        // One slot per segment, filled by the listener after each stopRecordVideo.
        final MVEVideoRecordListener.VideoRecordResult[] results = new MVEVideoRecordListener.VideoRecordResult[2];
        for (int i = 0; i < 2; i++) {
            final int index = i;
            // A fresh flag per segment, so the second wait cannot end on the first segment's
            // callback.
            final boolean[] ended = new boolean[1];
            assertTrue(preview.startRecordVideo(1.0f, new MVEVideoRecordListener() {
                @Override
                public void onVideoRecordEnd(VideoRecordResult result, MVERecordVideoInfo info, int max) {
                    results[index] = result;
                    ended[0] = true;
                }
            }, null));
            // About 1.3 s per segment; two segments make up the 2000 ms or more asserted at the
            // end.
            frames(1300, null);
            preview.stopRecordVideo();
            frames(0, ended);
        }
        assertEquals(MVEVideoRecordListener.VideoRecordResult.Stopped, results[0]);
        assertEquals(MVEVideoRecordListener.VideoRecordResult.Stopped, results[1]);
        // The record info counts segments across both startRecordVideo calls, so it reports 2.
        MVERecordVideoInfo info = preview.getCurRecordVideoInfo();
        assertEquals(2, info.getVideoSegmentCount());
        assertNotNull(info.getFirstFrameThumbPath());
        assertTrue(new File(info.getFirstFrameThumbPath()).isFile());

        final MVERecordVideoInfo[] merged = new MVERecordVideoInfo[1];
        final boolean[] done = new boolean[1];
        assertTrue(preview.startMergeVideoSegments(new MVEVideoMergeListener() {
            @Override
            public void onVideoMergeEnd(MVERecordVideoInfo recordVideoInfo) {
                merged[0] = recordVideoInfo;
                done[0] = true;
            }
        }));
        // Waits up to 5 s for onVideoMergeEnd.
        frames(0, done);
        String mergedPath = merged[0].getMergedVideoPath();
        assertTrue(new File(mergedPath).isFile());
        // The merged file must match the recorded total to the millisecond, with no tolerance.
        assertEquals(info.getRecordedDurationMS(), MVEMediaHelper.getVideoDurationMS(mergedPath));
        assertTrue(info.getRecordedDurationMS() >= 2000);
    }
}
