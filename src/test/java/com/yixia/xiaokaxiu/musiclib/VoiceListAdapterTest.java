/*
 * Checks that tapping rows of VoiceListAdapter downloads and plays one music file at a time. The
 * files come from a local HttpServer that answers every request with a 206 partial response
 * starting at the offset in its Range header. ShadowMediaPlayer is told about each file's download
 * path, so playback of the downloaded file can prepare. Clicks go to views from adapter.getView,
 * and waitFor idles the main looper between polls so callbacks posted there run. The AudioPlayer
 * singleton is stopped after each test, before the host is shut down.
 */
package com.yixia.xiaokaxiu.musiclib;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.audio.player.AudioPlayer;
import com.sun.net.httpserver.HttpServer;
import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.musiclib.adapter.VoiceListAdapter;
import com.yixia.xiaokaxiu.view.MusicLibView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import loopback.ApiServer;
import tv.garvoza.live.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The music library's list plays one music at a time: a tapped row downloads its music file (resumable, as the
 * music host serves it) and plays it; tapping another row stops the first and plays the second.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceListAdapterTest {
    /**
     * Bound to loopback port 0 so the system picks a free port. voice() reads that port back to
     * build each link.
     */
    private HttpServer musicHost;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        musicHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The body is "sound of " plus the request path, so each file names itself. The handler
        // keeps only the digits of the Range header, so "bytes=0-" gives offset 0 and a resumed
        // "bytes=5-" gives 5.
        musicHost.createContext("/music/", exchange -> {
            byte[] whole = ("sound of " + exchange.getRequestURI().getPath()).getBytes(Charset.forName("UTF-8"));
            int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            byte[] part = Arrays.copyOfRange(whole, from, whole.length);
            // For "/music/1.mp3" from offset 0, the body is 21 bytes, so the header reads "bytes
            // 0-20/21" and the status is 206.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
            exchange.sendResponseHeaders(206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
        });
        musicHost.start();
    }

    @After
    public void tearDown() {
        // The player is a process-wide singleton, so it is stopped here to keep one test's
        // playback out of the next.
        AudioPlayer.getInstance().stop();
        musicHost.stop(0);
    }

    @Test
    public void aTappedRowDownloadsAndPlaysItsMusicAndStopsTheOneBefore() throws Exception {
        List<VoiceModel> voices = new ArrayList<>(Arrays.asList(voice(1, "Moon River"), voice(2, "Blue Sky")));
        VoiceListAdapter adapter = new VoiceListAdapter(RuntimeEnvironment.getApplication(), voices, 0);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Passing a null convertView makes the adapter build a fresh MusicLibView for each row, so
        // the two rows are distinct views.
        MusicLibView first = (MusicLibView) adapter.getView(0, null, parent);
        MusicLibView second = (MusicLibView) adapter.getView(1, null, parent);

        first.performClick();
        // Playing is flagged only after the download finishes, so this polls instead of checking
        // right after the click.
        waitFor(() -> voices.get(0).isPlaying());
        File file = new File(FileUtils2.getDefaultDir("xiaokaxiu"), "1.mp3");
        assertEquals("sound of /music/1.mp3", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // While its music plays, the row's state label reads "Stop".
        assertEquals("Stop", ((TextView) first.findViewById(R.id.music_lib_view_state)).getText().toString());

        second.performClick();
        // Checked straight after the click, without idling the looper: stopping the first row
        // takes effect inside the click itself, and its state returns to 0.
        assertFalse(voices.get(0).isPlaying());
        assertEquals(0, voices.get(0).getVoiceState());
        waitFor(() -> voices.get(1).isPlaying());
        assertTrue(AudioPlayer.getInstance().isPlaying());
    }

    private VoiceModel voice(long id, String title) {
        String name = id + ".mp3";
        // Registers a 3000 ms duration with no preparation delay for the exact path the download
        // writes. The file name must match voiceFileName for the shadow player to recognize the
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FileUtils2.getDefaultDir("xiaokaxiu") + File.separator + name),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        VoiceModel voice = new VoiceModel();
        voice.voiceid = id;
        voice.title = title;
        voice.voiceFileName = name;
        voice.voicelinkurl = "http://127.0.0.1:" + musicHost.getAddress().getPort() + "/music/" + name;
        return voice;
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round. The final
     * assert turns a timeout into a failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }
}
