/*
 * unzip streams each entry once from a ZipInputStream, resolving its canonical path under the
 * canonical target directory before writing.
 */
package com.yixia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a directory, keeping its folders. Entries that would land outside the
 * directory are refused.
 */
public class ZipUtil {

    public static void unzip(String zipPath, String destDir) throws IOException {
        // Canonical form resolves .. and symbolic links, so the prefix check below compares real
        // locations.
        File dest = new File(destDir).getCanonicalFile();
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName()).getCanonicalFile();
                // The added separator stops a sibling such as dest-other from passing as inside
                // dest.
                if (!target.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries can arrive without their folder entry, so parents are made as needed; an
                // existing file is overwritten.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // archive.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
