package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.dataservice.info.DownloadableFilterInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import loopback.ApiServer;
import loopback.VideoRoutes;

/**
 * The record screen opens the way MVMusicVideoActivity opens it (by class name, no extras), on the
 * app's own support center; its session starts with the original sound, lists the filters of the
 * server's theme catalogue, and a filter tapped in the filter sheet is downloaded and made current.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
        VideoRoutes.install();
    }

    @Test
    public void recordScreenOpensWithOriginalSound() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lorleria.mvpowerui.activity.PreviewActivity");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        PreviewSession session = PreviewSession.getCurrent();
        assertNotNull(session);
        assertEquals("0", session.getMusicItem().getId());

        // the filters of the catalogue's filter theme (musictheme/reclist on the server stand-in)
        List<String> names = new ArrayList<>();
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
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        int warm = names.indexOf("Warm");
        filters.findViewHolderForAdapterPosition(warm).itemView.performClick();
        DownloadableFilterInfo chosen = (DownloadableFilterInfo) session.getFilterList().get(warm);
        for (int i = 0; i < 100 && !chosen.isDownloaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(chosen.isDownloaded());
        assertEquals("Warm", session.getCurrentFilter().getName());
    }
}
