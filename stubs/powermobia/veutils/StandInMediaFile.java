// Part of the stand-in for the native video engine (powermobia.*): the engine is not available, so the stand-in
// recorder, merger and producer write a small text file in place of an mp4, holding what the engine would report
// about the video (frame size, durations, frame rate), and the stand-in readers read it back.
package powermobia.veutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StandInMediaFile {
    private static final String MAGIC = "#powermobia-standin-media";

    public int width;
    public int height;
    public int videoDurationMS;
    public int audioDurationMS;
    /** Frames per 1000 seconds, as the engine reports it. */
    public int frameRate;

    /** Null when the file is missing or is not a stand-in media file. */
    public static StandInMediaFile read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Properties p = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[MAGIC.length()];
            int n = in.read(head);
            if (n != head.length || !MAGIC.equals(new String(head, StandardCharsets.US_ASCII))) {
                return null;
            }
            p.load(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
        StandInMediaFile f = new StandInMediaFile();
        f.width = intOf(p, "width");
        f.height = intOf(p, "height");
        f.videoDurationMS = intOf(p, "video");
        f.audioDurationMS = intOf(p, "audio");
        f.frameRate = intOf(p, "fps");
        return f;
    }

    public boolean write(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String text = MAGIC + "\nwidth=" + width + "\nheight=" + height + "\nvideo=" + videoDurationMS
                + "\naudio=" + audioDurationMS + "\nfps=" + frameRate + "\n";
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes(StandardCharsets.US_ASCII));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /** Playable length: the longer of the video and audio tracks. */
    public int durationMS() {
        return Math.max(videoDurationMS, audioDurationMS);
    }

    private static int intOf(Properties p, String key) {
        try {
            return Integer.parseInt(p.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
