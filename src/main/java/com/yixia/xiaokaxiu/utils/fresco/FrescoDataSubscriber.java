package com.yixia.xiaokaxiu.utils.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Image loading through Fresco's pipeline.
 */
public class FrescoDataSubscriber {

    /**
     * Fetches the image at url into Fresco's disk cache so that showing it later needs no
     * download. An empty url does nothing.
     */
    public static void prefetch(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), context);
    }
}
