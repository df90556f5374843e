/*
 * Loads images into Fresco DraweeViews, either from a drawable resource or from a URL, with an
 * optional placeholder drawable. The URL methods all lead to loadUrlWithSuffix. It rewrites URLs
 * on one image host so they request WebP output, then builds a controller that auto-plays
 * animations and reuses the view's current controller. It sets the placeholder before attaching
 * that controller. Callers share one lazily created instance through getInstance.
 */
package com.lorleria.mvpowerui.image;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageLoader {
    private static FrescoImageLoader instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static FrescoImageLoader getInstance() {
        if (instance == null) {
            instance = new FrescoImageLoader();
        }
        return instance;
    }

    public void showResource(DraweeView draweeView, int resId,
                             int placeholderRes) {
        draweeView.setImageResource(resId);
        // The placeholder is applied only to a SimpleDraweeView with a positive resource id, so 0
        // or -1 leaves any existing placeholder as it is.
        if (draweeView instanceof SimpleDraweeView && placeholderRes > 0) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) draweeView).getHierarchy();
            hierarchy.setPlaceholderImage(placeholderRes);
        }
    }

    public void loadUrl(DraweeView draweeView, String url) {
        // -1 means no placeholder, because only positive ids are applied.
        loadUrlWithPlaceholder(draweeView, url, -1);
    }

    public void loadUrlWithPlaceholder(DraweeView draweeView, String url,
                                       int placeholderRes) {
        loadUrlWithSuffix(draweeView, url, placeholderRes, null);
    }


    public void loadUrlWithSuffix(DraweeView draweeView, String url,
                                  int placeholderRes, String suffix) {

        // Passing the view's current controller as the old controller lets Fresco reuse it rather
        // than build a fresh one for every load.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(appendWebpParam(url, suffix))
                .setOldController(draweeView.getController())
                .build();
        if (draweeView instanceof SimpleDraweeView && placeholderRes > 0) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) draweeView).getHierarchy();
            hierarchy.setPlaceholderImage(placeholderRes);
        }
        draweeView.setController(controller);
    }

    // Asks OSS to deliver images from the app's image host as WebP, optionally with extra processing params.
    private String appendWebpParam(@NonNull String url, @Nullable String urlParam) {
        // A null url gives back null, and the controller is then built with that null URI.
        if (url == null) {
            return null;
        }
        // A URL that parses without a host, such as a bare path, is passed through unchanged.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return url;
        }
        // URLs that already point at a .webp file need no format conversion.
        if (url.endsWith(".webp")) {
            return url;
        }
        if (host.contains("media-host.example")) {
            if (TextUtils.isEmpty(urlParam)) {
                url += "?x-oss-process=image/format,webp";
            } else {
                url += "?x-oss-process=image" + urlParam + "/format,webp";
            }
        }
        return url;
    }
}
