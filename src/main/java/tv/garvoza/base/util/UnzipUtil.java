/*
 * Streams each entry into a file under dir, creating directories as needed. Returns true only if
 * the whole archive was read without an IOException. On failure, files already written stay in
 * place.
 */
package tv.garvoza.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a directory; entries that would land outside it are skipped.
 */
public class UnzipUtil {

    public boolean unzip(String zipPath, File dir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // The separator is appended so that a sibling folder does not pass the prefix test.
            // Example: with dir /a/out the root is "/a/out/", and "/a/outside/x" does not match.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Example: an entry named "../x" resolves above dir and is skipped. getNextEntry
                // skips its data.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made here because archives need not list directory entries
                // before their files.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
