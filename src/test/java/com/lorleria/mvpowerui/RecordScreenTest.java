package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUActivityJumpSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityAccessorySupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;
import com.lorleria.mvpowerui.publish.external_impl.MVUSenseARInitializer;
import com.lorleria.mvpowerui.publish.external_impl.MVUStickerInterceptor;
import com.lorleria.mvpowerui.publish.external_impl.MVUSupportCenter;
import com.lorleria.mvpowerui.publish.external_impl.MVUTraceLogSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The record screen opens the way MVMusicVideoActivity opens it (by class name, no extras) and
 * its session starts with the original sound.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    @Test
    public void recordScreenOpensWithOriginalSound() throws Exception {
        try {
            MVUConfigure.getInstance();
        } catch (Exception notBuilt) {
            new MVUConfigure.Builder(RuntimeEnvironment.getApplication(), new Center(), "key", "secret").build();
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lorleria.mvpowerui.activity.PreviewActivity");
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        PreviewSession session = PreviewSession.getCurrent();
        assertNotNull(session);
        assertEquals("0", session.getMusicItem().getId());
    }

    private static class Center implements MVUSupportCenter {
        @Override
        public MVUMusicSupport getMusicSupport() {
            return new MVUMusicSupport() {
                @Override
                public void startLoadRecMusicList(LoadListener listener) {
                    listener.onLoadResult(true, new MVUMusicInfo[0]);
                }

                @Override
                public MVUMusicInfo getMusicInfoById(String musicId) {
                    return null;
                }

                @Override
                public void startDownloadMusic(String musicId, MVUDownloadListener listener) {
                }
            };
        }

        @Override
        public MVUProjectSupport getProjectSupport() {
            return new MVUProjectSupport() {
                @Override
                public String completeRecord(MVUPreviewSubmitInfo submitInfo) {
                    return null;
                }

                @Override
                public void submitAfterRecordSegmentChanged(MVUPreviewSubmitInfo submitInfo) {
                }

                @Override
                public void discardCurRecordInfo() {
                }

                @Override
                public String createImportProject(MVERecordVideoInfo recordVideoInfo, MVEWorkModel workModel) {
                    return null;
                }

                @Override
                public MVUProjectInfo getProjectInfoById(String projectId) {
                    return null;
                }
            };
        }

        @Override
        public MVUEditActivityAccessorySupport getEditActivityAccessorySupport() {
            return null;
        }

        @Override
        public MVUActivityJumpSupport getActivityJumpSupport() {
            return null;
        }

        @Override
        public MVUTraceLogSupport getTraceLogSupport() {
            return null;
        }

        @Override
        public MVUSenseARInitializer getSenseARInitializer() {
            return null;
        }

        @Override
        public MVUStickerInterceptor getStickerInterceptor() {
            return null;
        }
    }
}
