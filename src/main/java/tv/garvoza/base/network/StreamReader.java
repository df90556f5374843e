/*
 * Copies a stream into memory in 8 KB chunks and returns all of its bytes.
 */
package tv.garvoza.base.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end.
 */
public class StreamReader {

    public byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read() returns -1 at the end; the stream is not closed here, so the caller must close
        // it.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
