// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had.
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject extends BaseMediaObject {
    public Uri videoPath;
    public long during;
}
