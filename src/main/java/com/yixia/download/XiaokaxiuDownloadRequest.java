/*
 * Downloads into FileUtils2's default "xiaokaxiu" directory, which getDownloadDir prefers over the
 * model's own directory whenever it is non-empty.
 */
package com.yixia.download;

import com.yixia.libs.android.utils.FileUtils2;

public class XiaokaxiuDownloadRequest extends DownloadFileRequest2 {
    @Override protected String getBaseDir() {
        return FileUtils2.getDefaultDir("xiaokaxiu");
    }
}
