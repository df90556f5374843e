package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorleria.mvpowerlibrary.wrapper.MVEGlobalFactory;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoSegment;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModelOriginal;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;
import com.yixia.muserecord.PowerVUIModule.project.RecordProjectInfo;
import com.yixia.muserecord.PowerVUIModule.project.RecordProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import powermobia.veutils.StandInMediaFile;

/**
 * The draft store of the record screens: a finished recording, and the same recording once edited,
 * are both found again by a store made after a restart (a new store reads what the old one kept).
 */
@RunWith(RobolectricTestRunner.class)
public class DraftStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String segment(String name, int durationMS) {
        StandInMediaFile f = new StandInMediaFile();
        f.width = 720;
        f.height = 1280;
        f.videoDurationMS = durationMS;
        f.audioDurationMS = durationMS;
        f.frameRate = 30000;
        String path = new File(tmp.getRoot(), name).getPath();
        f.write(path);
        return path;
    }

    @Test
    public void recordingAndEditedDraftOutliveARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreviewActivity.ensureConfigure(app);
        List<MVERecordVideoSegment> segments = new ArrayList<>();
        segments.add(new MVERecordVideoSegment(segment("a.mp4", 1500), null, 0, 1500, new MVESize(720, 1280)));
        segments.add(new MVERecordVideoSegment(segment("b.mp4", 2000), null, 1500, 2000, new MVESize(720, 1280)));
        MVERecordVideoInfo recorded = new MVERecordVideoInfo(segments, null, null);

        String id = new RecordProjectManager().completeRecord(new MVUPreviewSubmitInfo(null, recorded,
                new MVEWorkModelOriginal(15000), null, 0, null, 1f, null));
        assertNotNull(id);

        RecordProjectManager restarted = new RecordProjectManager();
        RecordProjectInfo recording = restarted.findProject(id);
        assertNotNull(recording);
        assertNull(restarted.lookupProject(id, false));

        MVEEditFactoryXKX factory = (MVEEditFactoryXKX) MVEGlobalFactory.createEditFactory(MVEEditFactory.FactoryType.XKX);
        MVEEditProjectXKX edited = factory.createProject(recording.getMVEEditProjectData());
        restarted.updateProject(id, edited, null, null, null, 0, 0, false);

        RecordProjectInfo draft = new RecordProjectManager().lookupProject(id, false);
        assertNotNull(draft);
        assertEquals(2, factory.createProject(draft.getMVEEditProjectData()).getRecordVideoInfo().getVideoSegmentCount());
    }
}
