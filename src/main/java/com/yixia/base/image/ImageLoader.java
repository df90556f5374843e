/*
 * Wraps one Fresco decoded-image fetch per call: it builds a request from the URL, resized if
 * options are given, subscribes a bitmap subscriber on the UI-thread executor and maps the result
 * onto the callback. Each result or failure is followed by onComplete. Fresco must be initialised
 * first, which SdkInitializer does.
 */
package com.yixia.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture by URL through the Fresco pipeline and hands a copy of the bitmap to the
 * callback on the main thread. An empty URL fails at once.
 */
public class ImageLoader {

    public void load(Context context, String url, ResizeOptions resizeOptions, final ImageLoadCallback callback) {
        // A null or empty URL reports failure and completion at once on the caller's thread,
        // before any request is made.
        if (TextUtils.isEmpty(url)) {
            callback.onFailed();
            callback.onComplete();
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Without resize options the pipeline decodes at full size.
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(builder.build(), context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The subscriber hands over null when the decoded image is not a bitmap, and that
                // counts as a failure.
                if (bitmap == null) {
                    callback.onFailed();
                } else {
                    // The pipeline recycles its bitmap after this call, so the callback gets a copy.
                    callback.onLoaded(bitmap.copy(bitmap.getConfig(), false));
                }
                callback.onComplete();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailed();
                callback.onComplete();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
