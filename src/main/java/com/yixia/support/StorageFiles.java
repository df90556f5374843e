/*
 * File helpers working on names relative to the external storage root held in the static basePath,
 * which the constructor resets to the same value. saveStream creates the folder and file through
 * getOrCreateDir and getOrCreateFile, then copies a stream into it. uploadFile uses saveStream to
 * move a file under "xiaokaxiu/" by copying it and then deleting the source. copyFile works on
 * full paths instead.
 */
package com.yixia.support;

import android.os.Environment;

import com.yixia.upload.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StorageFiles {

    /**
     * The path ends with "/", so names are appended without a separator, e.g. "xiaokaxiu/a.mp3".
     */
    private static String basePath = Environment.getExternalStorageDirectory() + "/";

    public StorageFiles() {
        basePath = Environment.getExternalStorageDirectory() + "/";
    }

    public static String getBasePath() {
        return basePath;
    }

    /**
     * 创建File
     */
    public static File getOrCreateFile(String fileName) throws IOException {
        File file = new File(basePath + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * mkdir creates only the last path level, so the parent must already exist.
     */
    public static File getOrCreateDir(String dirName) {
        File file = new File(basePath + dirName);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static boolean exists(String filePath) {
        return new File(basePath + filePath).exists();
    }

    /**
     * True only for files over 10 * 1024 = 10240 bytes. A missing file has length 0 and gives
     * false.
     */
    public static boolean isLargeFile(String filePath) {
        File file = new File(basePath + filePath);
        if (file != null && file.length() > 10 * 1024) {
            return true;
        }
        return false;
    }

    public static String getFullPath(String name) {
        return basePath + name;
    }

    /**
     * Returns false when the file is missing or cannot be deleted.
     */
    public static boolean deleteFile(String name) {
        try {
            File file = new File(basePath + name);
            if (file != null) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }


    public static void uploadFile(File file, String dtNo) {
        try {
            // saveStream catches its own errors, so the source file is deleted only when the
            // saved copy is as long as the source.
            File saved = saveStream("xiaokaxiu/", dtNo, new FileInputStream(file));
            if (saved != null && saved.length() == file.length()) {
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * elements must end with "/" since fileTag is appended directly. Errors are printed, not
     * thrown. The file is returned even when the copy stopped partway, or null when it could not
     * be created.
     */
    public static File saveStream(String elements, String fileTag, InputStream input) {
        try {
            // available only logs an estimate of the remaining bytes, not the full length.
            Logger.debug("test", "inputLength==" + input.available());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream out = null;
        File file = null;
        try {
            getOrCreateDir(elements);

            file = getOrCreateFile(elements + fileTag);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int readSize = 0;

            int byteReaded = 0;
            while ((readSize = input.read(buffer)) != -1) {
                out.write(buffer, 0, readSize);
                byteReaded += readSize;
            }
            out.flush();
            if (out != null) out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static boolean isSdCardMounted() {
        String sdcardState = Environment.getExternalStorageState();
        return sdcardState.equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * The destination is deleted before the source is checked, so a missing source leaves nothing
     * at newPath. Errors are printed and swallowed.
     */
    public static void copyFile(String oldPath, String newPath) {
        FileOutputStream fs = null;
        InputStream inStream = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            new File(newPath).delete();
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
