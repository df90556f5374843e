/*
 * Runs the whole record, edit and publish path in one Robolectric test against the loopback
 * server's video routes. It signs a member in through LoginManager, registers an H.264 surface
 * encoder, and binds the real UploaderService. It then drives the player, record, editor and
 * my-videos screens, each built from the intent the previous one started. Downloads and uploads
 * are awaited by await, which advances the main looper in 50 ms steps and sleeps between checks.
 * The final checks compare the server's recorded uploads and published list with the my-videos
 * adapter.
 */
package com.yixia.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lorleria.mvpowerui.activity.EditActivity;
import com.lorleria.mvpowerui.activity.PreviewActivity;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.yixia.fungamevideoslibrary.activity.MVMusicVideoActivity;
import com.yixia.fungamevideoslibrary.activity.MyContributionMusicActivity;
import com.yixia.fungamevideoslibrary.bean.MyVideoMusicBean;
import com.yixia.upload.service.UploaderService;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.model.MemberModel;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.Map;

import loopback.ApiServer;
import loopback.Store;
import loopback.VideoRoutes;
import powermobia.veutils.StandInMediaFile;
import tv.garvoza.base.recycler.BaseAdapter;

/**
 * The record-to-publish way: my videos is open, the camera button of a music video opens the record
 * screen, a video taken from the album opens the editor, a theme of the server's catalogue is
 * downloaded and applied there, saving hands the video to my videos, which
 * uploads it in parts, publishes it (music_add), offers to share it and then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishFlowTest {
    /**
     * Holds the album clip the picker hands back; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() throws Exception {
        ApiServer.start();
    }

    /**
     * Each of up to 300 rounds advances the main looper by 50 ms and then checks, sleeping 20 ms
     * of real time when not done; false on timeout so the caller's assertTrue fails.
     */
    private static boolean await(java.util.function.BooleanSupplier check) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (check.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Loads the class named in the intent's component and builds it with that intent, so the
     * screen receives the extras the previous screen put in.
     */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void editedVideoIsUploadedPublishedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs the video routes and empties myVideos, so index 0 later is this test's
        // published video.
        VideoRoutes.install();
        VideoRoutes.myVideos.clear();
        // the member the host signed in, as the library's sign-in (com.yixia.auth) stores it
        Store.Member member = ApiServer.store.newMember("13800000001");
        MemberModel model = new MemberModel();
        model.memberid = member.memberid;
        model.nickname = member.nickname;
        model.accesstoken = member.accesstoken;
        LoginManager.saveCurrentUser(model);
        // the device: an H.264 encoder, and the bound upload service
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // Creates the service and hands its binder to any bindService call for that component
        // name.
        UploaderService service = Robolectric.buildService(UploaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploaderService.class), service.onBind(null));

        // My videos is opened first so it is alive when the editor's save hands the video over.
        MyContributionMusicActivity myVideos = Robolectric.buildActivity(MyContributionMusicActivity.class).setup().get();
        // The player gets mvid 1 and a video address on the loopback server.
        Intent musicVideo = new Intent(app, MVMusicVideoActivity.class).putExtra("mvid", 1)
                .putExtra("videoUrl", "http://127.0.0.1:" + ApiServer.PORT + "/media/1.mp4");
        MVMusicVideoActivity player = Robolectric.buildActivity(MVMusicVideoActivity.class, musicVideo).setup().get();
        player.findViewById(com.yixia.fungamevideoslibrary.R.id.camera_btn).performClick();
        Activity record = open(shadowOf(player).getNextStartedActivity());
        assertTrue(record instanceof PreviewActivity);

        // The album button starts the picker for a result, which is answered below with the clip
        // file.
        record.findViewById(com.lorleria.mvpowerui.R.id.tv_preview_open_ablum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(record).getNextStartedActivityForResult();
        StandInMediaFile clip = new StandInMediaFile();
        clip.width = 720;
        clip.height = 1280;
        clip.videoDurationMS = 3000;
        clip.audioDurationMS = 3000;
        clip.frameRate = 30000;
        File file = new File(tmp.getRoot(), "album.mp4");
        clip.write(file.getPath());
        // The RESULT_OK answer carries the clip's file URI as its data.
        shadowOf(record).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Activity edit = open(shadowOf(record).getNextStartedActivity());
        assertTrue(edit instanceof EditActivity);
        SurfaceView surface = edit.findViewById(com.lorleria.mvpowerui.R.id.mvu_edit_surface);
        // Tells every callback on the editor's surface that it now measures 720x1280, matching the
        // clip.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        }
        // the theme tab lists the server's catalogue; tapping "Party" downloads and applies it
        RecyclerView themes = edit.findViewById(com.lorleria.mvpowerui.R.id.mvu_edit_list);
        // Waits for the catalogue to fill the theme list.
        assertTrue(await(() -> themes.getAdapter().getItemCount() > 0));
        // Exact measure and layout bind the view holders that findViewHolderForAdapterPosition
        // reads; before a layout it returns null.
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 300);
        for (int i = 0; i < themes.getAdapter().getItemCount(); i++) {
            View item = themes.findViewHolderForAdapterPosition(i).itemView;
            TextView title = item.findViewById(com.lorleria.mvpowerui.R.id.textview_themetitle);
            if ("Party".contentEquals(title.getText())) {
                item.performClick();
            }
        }
        // Theme 1 is expected to finish downloading after the click.
        EffectInfoBase party = ServiceHub.getInstance().getThemeManager().getTheme(1);
        assertTrue(await(party::isDownloaded));
        edit.findViewById(com.lorleria.mvpowerui.R.id.mvu_edit_save).performClick();
        // Saving finishes the editor once the theme is applied.
        assertTrue(await(edit::isFinishing));

        RecyclerView list = myVideos.findViewById(android.R.id.list);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        // Waits for my videos to list the published video.
        assertTrue(await(() -> adapter.getList().size() > 0));
        Map<String, Object> published = VideoRoutes.myVideos.get(0);
        // The first listed item has the same mvid the server published.
        assertEquals(published.get("mvid"), ((MyVideoMusicBean) adapter.getItem(0)).getMvid());
        String scid = (String) published.get("scid");
        assertNotNull(VideoRoutes.finishedUploads.get(scid));
        // The published scid has a finished upload that arrived in a single part.
        assertEquals(1, VideoRoutes.uploadParts.get(scid).size());
        assertEquals("1", published.get("mvv_id"));
        // the share pop-up of the published video, over my videos
        assertNotNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(record.isFinishing());
    }
}
