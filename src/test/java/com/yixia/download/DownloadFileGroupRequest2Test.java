/*
 * Checks DownloadFileGroupRequest2 against a loopback HttpServer. The /files/ handler requires a
 * Range header of the form bytes=N- and answers 206 with the rest of a body built from the request
 * path, so the download must ask for ranges. A second context answers 200 with the whole body, for
 * a server that ignores ranges. download starts the group and polls the main looper until
 * onFinished reports; model fills a DownloadModel's URL, folder and file name.
 */
package com.yixia.download;

import com.sun.net.httpserver.HttpServer;
import com.yixia.xiaokaxiu.model.download.DownloadModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loopback.ApiServer;

import static org.junit.Assert.assertEquals;

/** The music/voice download: the files of a group are fetched one after another (resumable ranges) into their folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileGroupRequest2Test {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        ApiServer.start();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/", exchange -> {
            byte[] whole = ("content of " + exchange.getRequestURI().getPath()).getBytes(Charset.forName("UTF-8"));
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Strips bytes= and the dash, so bytes=0- gives 0 and bytes=7- gives 7; only
            // open-ended ranges parse, and a request without a Range header throws inside the
            // handler.
            int from = Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
            byte[] part = Arrays.copyOfRange(whole, from, whole.length);
            // For a/a.mp3 the body content of /files/a.mp3 is 23 bytes; asked from 0 this sends
            // bytes 0-22/23 and all 23 bytes.
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
            exchange.sendResponseHeaders(206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsEveryFileOfTheGroupIntoItsFolder() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice");
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        List<DownloadModel> models = new ArrayList<>(Arrays.asList(model(base + "a.mp3", dir, "a.mp3"), model(base + "b.lrc", dir, "b.lrc")));

        // One finished event with result 1 for the whole group; each file must then hold exactly
        // the body built from its own path.
        assertEquals("[finished 1]", download(models));
        assertEquals("content of /files/a.mp3", new String(Files.readAllBytes(new File(dir, "a.mp3").toPath()), "UTF-8"));
        assertEquals("content of /files/b.lrc", new String(Files.readAllBytes(new File(dir, "b.lrc").toPath()), "UTF-8"));
    }

    @Test
    public void serverIgnoringTheRangeDeliversTheWholeFile() throws Exception {
        // Added to the running server; this context sends 200 and the whole body whatever range is
        // asked, and the file must end up as exactly that body.
        server.createContext("/whole/", exchange -> {
            byte[] whole = "the whole file".getBytes(Charset.forName("UTF-8"));
            exchange.sendResponseHeaders(200, whole.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(whole);
            }
        });
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/whole/c.mp3";

        assertEquals("[finished 1]", download(new ArrayList<>(Arrays.asList(model(url, dir, "c.mp3")))));
        assertEquals("the whole file", new String(Files.readAllBytes(new File(dir, "c.mp3").toPath()), "UTF-8"));
    }

    /** Downloads the group and gives the events its listener got, once it finished or 5 s passed. */
    private static String download(List<DownloadModel> models) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        new DownloadFileGroupRequest2().start(models, new DownloadGroupListener() {
            @Override
            public void onFinished(int result, List<DownloadModel> done) {
                events.add("finished " + result);
            }
        });
        // Up to 250 rounds of 20 ms, about 5 s; with no event the result is [] and the caller's
        // assertion fails.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return events.toString();
    }

    private static DownloadModel model(String url, File dir, String name) {
        DownloadModel model = new DownloadModel();
        model.setDownloadUrl(url);
        model.setDownloadFileDir(dir.getAbsolutePath());
        model.setDownloadFileName(name);
        return model;
    }
}
