/*
 * Exercises the draft store and the edit screen end to end against a local API server that is
 * started once per class. Each test first makes a draft with recordedDraft, which reuses the
 * library tests' device and two-segment recording and hands it to the project support to get an
 * id. The edit screen is opened on that id, driven through its tab radio group and list taps, and
 * what it saved is read back through a new RecordProjectManager, as after a restart. The helpers
 * poll with await, idling the main looper so that downloads and callbacks posted to it are seen.
 */
package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorleria.mvpowerlibrary.EditSaveDraftTest;
import com.lorleria.mvpowerlibrary.RecordAndMergeTest;
import com.lorleria.mvpowerlibrary.edit.EditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEGlobalFactory;
import com.lorleria.mvpowerlibrary.wrapper.MVEMediaHelper;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerui.activity.EditActivity;
import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;
import com.yixia.muserecord.PowerVUIModule.project.RecordProjectInfo;
import com.yixia.muserecord.PowerVUIModule.project.RecordProjectManager;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import loopback.ApiServer;
import loopback.VideoRoutes;


/**
 * The draft store of the record screens: a finished recording, and the same recording once edited
 * in the edit screen (filter Warm, then theme Party, saved), are both found again by a store made
 * after a restart; with the draft's theme and filter files gone the edit screen repairs it from the
 * server; slow motion over the theme then leaves the saved draft without a theme. Each of ten saves
 * of one draft from the edit screen writes a video of the draft's length.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {
    /**
     * Root folder for the two recorded segments, new for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started once for the class; the edit screen's theme and filter downloads in both tests go to
     * this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
    }

    /**
     * Default of 1000 rounds, at least 20 s of real sleep.
     */
    private static boolean await(BooleanSupplier check) throws Exception {
        return await(check, 1000);
    }

    /**
     * Each round advances the main looper by 50 ms and runs what is due, then checks, so the check
     * sees the results of posted work. Returns false after the given number of rounds instead of
     * throwing; callers either assert it or, in the filter retry, use it to decide whether to tap
     * again.
     */
    private static boolean await(BooleanSupplier check, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.getAsBoolean()) {
                return true;
            }
            // Real time passes as well, so work on other threads can go on between rounds.
            Thread.sleep(20);
        }
        return false;
    }

    private static EditActivity openEditor(String projectId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra(EditActivity.EXTRA_PROJECT_ID, projectId);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        SurfaceView surface = edit.findViewById(R.id.mvu_edit_surface);
        // The fake surface holder reports no size by itself, so every callback registered on it is
        // given a 720x1280 surface after setup.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        }
        return edit;
    }

    /** The project as the edit screen's session holds it now. */
    private static EditProjectXKX edited(EditActivity edit) {
        try {
            // The activity's private session field holds the live project data; it is parsed again
            // on each call, so every await check sees the current state.
            Field session = EditActivity.class.getDeclaredField("session");
            session.setAccessible(true);
            return project(((EditSession) session.get(edit)).getProjectData());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static EditProjectXKX project(String data) {
        try {
            // Parses stored project data with the XKX edit factory; an MVEException becomes an
            // AssertionError so that it fails the test.
            return (EditProjectXKX) ((MVEEditFactoryXKX) MVEGlobalFactory.createEditFactory(MVEEditFactory.FactoryType.XKX))
                    .createProject(data);
        } catch (MVEException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the list's row titled name and taps it; returns the row. */
    private static View tap(EditActivity edit, int titleId, String name) throws Exception {
        RecyclerView list = edit.findViewById(R.id.mvu_edit_list);
        final View[] row = new View[1];
        assertTrue(name, await(() -> {
            // Nothing else lays out views here, so each round measures and lays out the list at
            // 1080x300; rows the adapter has added become children only after a layout.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 300);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(titleId);
                // Exact title match; if several rows match, the last one is kept.
                if (title != null && name.contentEquals(title.getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }));
        // Clicks the row itself; callers that need a view inside the row use the returned row.
        row[0].performClick();
        return row[0];
    }

    /** A finished recording of two segments (3.5 s) handed to the draft store, as the record screen hands it; its id. */
    private String recordedDraft() throws Exception {
        // The configuration and the device must exist before the segments are recorded.
        PreviewActivity.ensureConfigure(RuntimeEnvironment.getApplication());
        RecordAndMergeTest.addCameraAndEncoder();
        MVERecordVideoInfo recorded = EditSaveDraftTest.twoSegments(tmp.getRoot());
        // completeRecord stores the recording as a draft and returns the draft's id, which the
        // tests reopen.
        return SupportLocator.getProjectSupport().completeRecord(new MVUPreviewSubmitInfo(null, recorded,
                new MVEWorkModelOriginal(15000), null, 0, null, 1f, null));
    }

    @Test
    public void recordingAndEditedDraftOutliveARestart() throws Exception {
        String id = recordedDraft();
        assertNotNull(id);

        // A new manager with no state of its own, standing for the app after a restart; the draft
        // must be found through findProject, while lookupProject(id, false) gives null.
        RecordProjectManager restarted = new RecordProjectManager();
        assertNotNull(restarted.findProject(id));
        assertNull(restarted.lookupProject(id, false));

        // the edit screen: filter Warm, then theme Party, which stays; save keeps the edit in the draft
        EditActivity edit = openEditor(id);
        ((RadioGroup) edit.findViewById(R.id.mvu_edit_tabs)).check(R.id.mvu_edit_tab_filter);
        // the editor's own start-up downloads of the draft's files may still be under way: a tap they overtake is
        // tapped again, as a user would
        boolean filtered = false;
        // Up to three taps, each followed by at most 250 rounds (at least 5 s); the filter counts
        // as applied once the session's raw filter has a file path.
        for (int tries = 0; tries < 3 && !filtered; tries++) {
            tap(edit, R.id.tv_title, "Warm");
            filtered = await(() -> edited(edit).getRawFilter().getFilterFilePath() != null, 250);
        }
        assertTrue(filtered);
        ((RadioGroup) edit.findViewById(R.id.mvu_edit_tabs)).check(R.id.mvu_edit_tab_theme);
        tap(edit, R.id.textview_themetitle, "Party");
        // Party counts as applied once the current theme is no longer the no-effect theme.
        assertTrue(await(() -> !edited(edit).getCurTheme().isNoEffectTheme()));
        edit.findViewById(R.id.mvu_edit_save).performClick();
        // Save finishes the activity; waiting for isFinishing makes sure the draft is written
        // before it is read back.
        assertTrue(await(edit::isFinishing));

        RecordProjectInfo draft = new RecordProjectManager().findProject(id);
        // The stored ids are those of the theme and filter picked above.
        assertEquals(1, draft.getThemeId());
        assertEquals(11, draft.getFilterId());
        EditProjectXKX kept = project(draft.getMVEEditProjectData());
        assertEquals(2, kept.getRecordVideoInfo().getVideoSegmentCount());
        // The saved project keeps the paths of both downloaded files, and both must exist.
        File theme = new File(kept.getCurTheme().getThemeFilePath());
        File filter = new File(kept.getRawFilter().getFilterFilePath());
        assertTrue(theme.isFile() && filter.isFile());

        // the draft's theme and filter files are gone: the edit screen downloads them again by id
        FileUtils.deleteDirectory(theme.getParentFile());
        FileUtils.deleteDirectory(filter.getParentFile());
        EditActivity repaired = openEditor(id);
        assertTrue(await(() -> theme.isFile() && filter.isFile()));

        // slow motion over the theme ends the theme on the edit screen, and the saved draft holds none either
        ((RadioGroup) repaired.findViewById(R.id.mvu_edit_tabs)).check(R.id.mvu_edit_tab_effect);
        // The slow-motion row is found by its localized label, and the click goes to the image
        // layout inside that row.
        tap(repaired, R.id.lr_edit_filter_se_tv, repaired.getString(R.string.edit_time_slow))
                .findViewById(R.id.lr_edit_filter_se_img_lay).performClick();
        assertTrue(await(() -> edited(repaired).getCurTheme().isNoEffectTheme()));
        repaired.findViewById(R.id.mvu_edit_save).performClick();
        assertTrue(await(repaired::isFinishing));
        RecordProjectInfo slowed = new RecordProjectManager().findProject(id);
        // A draft saved with the no-effect theme stores theme id 0.
        assertEquals(0, slowed.getThemeId());
        assertTrue(project(slowed.getMVEEditProjectData()).getCurTheme().isNoEffectTheme());
    }

    @Test
    public void eachOfTenSavesOfADraftWritesTheWholeVideo() throws Exception {
        String id = recordedDraft();
        // The save folder comes from the global configuration that recordedDraft set up.
        File folder = new File(MVUConfigure.getInstance().getSaveFolderPath());
        for (int i = 0; i < 10; i++) {
            EditActivity edit = openEditor(id);
            edit.findViewById(R.id.mvu_edit_save).performClick();
            assertTrue(await(edit::isFinishing));
            // Each save must add exactly one .mp4: after save i there are i + 1 files.
            File[] videos = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
            // Sorted by name, with the newest taken to be at index i, so names must sort in save
            // order.
            java.util.Arrays.sort(videos);
            assertEquals(i + 1, videos.length);
            // Every save covers the whole draft, 3500 ms, never just one segment.
            assertEquals(3500, MVEMediaHelper.getVideoDurationMS(videos[i].getPath()));
        }
    }
}
