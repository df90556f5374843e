/*
 * Static helpers over Fresco's shared image pipeline. Each one turns an empty or null URL into no
 * work or a cleared image.
 */
package com.yixia.libs.android.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Shows a picture by URL in a drawee view (an empty URL clears it), and fetches pictures ahead
 * of time: prefetchImage into the memory cache, for pictures shown next; prefetch to the disk
 * cache, for later.
 */
public class FrescoDataSubscriber {

    public static void loadImage(SimpleDraweeView view, String url) {
        // A null view is ignored instead of failing.
        if (view == null) {
            return;
        }
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public static void prefetchImage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The bitmap cache keeps the decoded picture in memory; the context tags the request
            // with its caller.
            Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(url), context);
        }
    }

    public static void prefetch(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The disk cache keeps the encoded bytes, so showing the picture later still needs a
            // decode but no download.
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context);
        }
    }
}
