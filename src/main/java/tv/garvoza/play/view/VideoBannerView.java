/*
 * A sideways scroller holding one horizontal row. setBeans rebuilds that row with one Fresco image
 * per slide, each as wide as the screen.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.garvoza.play.bean.SliderBean;

/**
 * The home screen's banner: the slides' pictures side by side, one screen wide each, scrolled
 * sideways.
 */
public class VideoBannerView extends HorizontalScrollView {
    private final LinearLayout row;
    private String channelid;

    public VideoBannerView(Context context) {
        super(context);
        // HorizontalScrollView takes a single child, so all images go into this row rather than
        // into the view itself.
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    /** The room the banner belongs to. */
    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setBeans(List<SliderBean> beans) {
        // Old images are removed first, so each call replaces the slides.
        row.removeAllViews();
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps a 25:9 ratio. Multiplying before dividing keeps the integer result
        // close; for example, 1080 px wide gives 388 px.
        int height = width * 9 / 25;
        for (SliderBean bean : beans) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            // A slide with no image still gets an empty slot, so later slides keep their places.
            if (bean.getImage() != null) {
                image.setImageURI(Uri.parse(bean.getImage()));
            }
            row.addView(image, new LinearLayout.LayoutParams(width, height));
        }
    }
}
