/*
 * Streams a zip archive entry by entry into a destination folder, making folders as needed and
 * copying each file through one 8 KB buffer. Each entry's path is checked against the folder's
 * canonical path before anything is written. The first failure ends the call with an IOException,
 * and the entries already written stay in place.
 */
package com.lorleria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips archives of downloaded materials.
 */
public class ZipUtils {
    /**
     * Extracts every entry of the zip file into the folder (made when missing).
     */
    public static void unzip(String zipFilePath, String destFolderPath) throws IOException {
        File destFolder = new File(destFolderPath);
        // mkdirs is tried only when the folder is missing; an existing folder is reused, its
        // contents are kept, and files with the same names are overwritten.
        if (!destFolder.isDirectory() && !destFolder.mkdirs()) {
            throw new IOException("cannot create " + destFolderPath);
        }
        InputStream in = new FileInputStream(zipFilePath);
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(destFolder, entry.getName());
                // Canonical paths resolve '..' parts, so an entry such as '../x' points above the
                // folder and is rejected.
                String destCanonical = destFolder.getCanonicalPath();
                String outCanonical = out.getCanonicalPath();
                // The separator suffix stops a sibling such as /data/outX from matching /data/out
                // by prefix alone; the equality test allows an entry that names the folder itself.
                if (!outCanonical.equals(destCanonical)
                        && !outCanonical.startsWith(destCanonical + File.separator)) {
                    throw new IOException("entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // A zip need not list a folder entry before its files, so each file's parent
                // folder is made when needed.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int len;
                    // On a ZipInputStream, read() returns -1 at the end of the current entry, not
                    // at the end of the whole archive.
                    while ((len = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            // Closing the zip stream also closes the FileInputStream beneath it.
            zip.close();
        }
    }
}
