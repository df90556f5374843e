/*
 * Drives the edit engine under Robolectric against media files that the tests write themselves.
 * setUp creates an Activity and an XKX edit factory and registers the camera and encoder through
 * RecordAndMergeTest. Each test builds a project from two segments and opens an edit session on a
 * SurfaceView. The first test saves with a filter and slow motion, then reads the project data
 * back as a draft. The second deletes the filter file between saving the data and reopening it,
 * then checks that the damage process reports the loss and accepts a replacement.
 */
package com.lorleria.mvpowerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEFilter;
import com.lorleria.mvpowerlibrary.wrapper.MVEGlobalFactory;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditDamageProcessXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditEffectSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSessionXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import powermobia.veutils.StandInMediaFile;

/**
 * Edit of a recording of two segments: filter and slow motion, saved to a file, kept as a draft and
 * read back, and a draft whose filter file is gone found damaged and repaired.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSaveDraftTest {
    /**
     * A fresh folder for each test holds the segments, filter files and output, and it is deleted
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * Cast to the XKX factory because the tests need its XKX project and session types.
     */
    private MVEEditFactoryXKX factory;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = (MVEEditFactoryXKX) MVEGlobalFactory.createEditFactory(MVEEditFactory.FactoryType.XKX);
        // Shares RecordAndMergeTest's setup, so these tests run with the same camera and encoder
        // it registers.
        RecordAndMergeTest.addCameraAndEncoder();
    }

    private String segment(String name, int durationMS) {
        return segment(tmp.getRoot(), name, durationMS);
    }

    /** A stand-in media file of the engine under dir (a recorded segment, or a resource file when 0 ms). */
    public static String segment(File dir, String name, int durationMS) {
        StandInMediaFile f = new StandInMediaFile();
        f.width = 720;
        f.height = 1280;
        f.videoDurationMS = durationMS;
        f.audioDurationMS = durationMS;
        f.frameRate = 30000;
        // The path is returned for the engine to use; the name may include folders that already
        // exist, as in "filter/f1/scene.xml".
        String path = new File(dir, name).getPath();
        f.write(path);
        return path;
    }

    private MVERecordVideoInfo twoSegments() {
        return twoSegments(tmp.getRoot());
    }

    /** Two recorded segments, 1.5 s and 2 s, under dir. */
    public static MVERecordVideoInfo twoSegments(File dir) {
        List<MVERecordVideoSegment> segments = new ArrayList<>();
        // The two segments are 1500 ms and 2000 ms long, 3500 ms together, which is the total the
        // tests expect from the session and from the output.
        segments.add(new MVERecordVideoSegment(segment(dir, "a.mp4", 1500), null, 0, 1500, new MVESize(720, 1280)));
        segments.add(new MVERecordVideoSegment(segment(dir, "b.mp4", 2000), null, 1500, 2000, new MVESize(720, 1280)));
        return new MVERecordVideoInfo(segments, null, null);
    }

    private MVEEditSessionXKX openSession(MVEEditProjectXKX project) throws Exception {
        // Each session gets its own new SurfaceView, so the reopened session in the second test
        // does not share a surface.
        SurfaceView view = new SurfaceView(activity);
        MVEEditSessionXKX session = factory.createEditSession(view, activity, project, new MVEPlayer.Listener() {
            @Override
            public void onPlayStatusChanged() {
            }

            @Override
            public void onPlayProgress(int timeMS, int percent) {
            }
        });
        // Robolectric never creates a real surface, so surfaceChanged is called by hand on every
        // callback registered with the fake holder, at 720x1280.
        session.onResume();
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceChanged(view.getHolder(), 0, 720, 1280);
        }
        return session;
    }

    /**
     * Up to 500 rounds, each advancing the main looper by 10 ms and sleeping 10 ms, so it waits
     * roughly 5 seconds at most; on timeout it returns without failing, and the asserts that
     * follow catch it.
     */
    private void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void editedRecordingIsSavedAndKeptAsDraft() throws Exception {
        String filterFile = segment("filter_scene.xml", 0);
        MVEEditProjectXKX project = factory.createProject(new MVEWorkModelOriginal(15000), twoSegments(), false, null);
        MVEEditSessionXKX session = openSession(project);
        // The session's length is the two segments' sum, 1500 + 2000.
        assertEquals(3500, session.getDurationMS());

        session.setFilter(new MVEFilter(filterFile, 0.8f));
        MVEEditEffectSessionXKX effects = session.createEditEffectSession();
        // Slow motion is applied through a separate effect session created from the edit session,
        // and changeTimeEffect must report that it was accepted.
        assertTrue(effects.changeTimeEffect(factory.createTimeEffect(MVETimeEffect.Type.SlowMotion, 1000)));

        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        final MVEEditSaveSession.Result[] result = new MVEEditSaveSession.Result[1];
        final boolean[] done = new boolean[1];
        // The save size matches the segments' 720x1280.
        MVEEditSaveSession save = session.createSaveSession(out, new MVESaveSetting(720, 1280, new MVEEnCodeInfo(4000, 30, 1), null),
                null, null, new MVEEditSaveSession.Listener() {
                    @Override
                    public void onSaveProgress(int progress) {
                    }

                    @Override
                    public void onSaveResult(MVEEditSaveSession.Result r, int taskTypes) {
                        // The result is written in the listener and read after waitFor, through
                        // one-element arrays, because the anonymous class can only capture final
                        // locals.
                        result[0] = r;
                        done[0] = true;
                    }
                });
        // start returning true is checked separately from the final outcome, which arrives in
        // onSaveResult.
        assertTrue(save.start());
        waitFor(done);
        assertEquals(MVEEditSaveSession.Result.Success, result[0]);
        // The output is expected to stay 3500 ms long with slow motion on.
        assertEquals(3500, MVEMediaHelper.getVideoDurationMS(out));

        // The project data string serves as the draft; a project built from it must keep the
        // filter path, both segments and the edit info.
        MVEEditProjectXKX draft = factory.createProject(session.getProjectData());
        assertEquals(filterFile, draft.getCurFilter().getFilterFilePath());
        assertEquals(2, draft.getRecordVideoInfo().getVideoSegmentCount());
        assertTrue(draft.hasEditInfo());
        // Pauses the session that openSession resumed.
        session.onPause();
    }

    @Test
    public void draftWithMissingFilterIsDamagedAndRepaired() throws Exception {
        // newFolder creates filter/f1 first, so segment can write scene.xml inside it by a
        // relative name.
        File filterDir = tmp.newFolder("filter", "f1");
        String filterFile = new File(filterDir, "scene.xml").getPath();
        segment("filter/f1/scene.xml", 0);
        MVEEditProjectXKX project = factory.createProject(new MVEWorkModelOriginal(15000), twoSegments(), false, null);
        MVEEditSessionXKX session = openSession(project);
        session.setFilter(new MVEFilter(filterFile, 0.8f));
        // The project data is taken while the filter file still exists, and the session is paused
        // before the file is removed.
        String data = session.getProjectData();
        session.onPause();

        // Only the filter is deleted, leaving both segments in place, which isAllVideoExist
        // confirms.
        new File(filterFile).delete();
        MVEEditSessionXKX reopened = openSession(factory.createProject(data));
        MVEEditDamageProcessXKX damage = reopened.createEditDamageProcess();
        assertTrue(damage.isAllVideoExist());
        assertTrue(damage.isFilterDamaged());

        String newFilter = segment("scene2.xml", 0);
        // Replacing the filter through the damage process also changes the reopened session's
        // current filter, and a new damage check then finds the filter whole.
        damage.updateDamagedFilter(new MVEFilter(newFilter, 0.8f));
        assertEquals(newFilter, reopened.getCurFilter().getFilterFilePath());
        assertFalse(reopened.createEditDamageProcess().isFilterDamaged());
        assertNotNull(reopened.getProjectData());
        reopened.onPause();
    }
}
