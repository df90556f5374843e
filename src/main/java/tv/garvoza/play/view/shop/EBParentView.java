/*
 * Builds four overlaid children in code, all hidden at first: a product-count entry button, an
 * explain banner, a coupon banner and the product list. The owner sets the room's LiveBean and
 * then calls the refresh methods, which read the products and the explained product from it;
 * setLive alone changes nothing on screen. The entry and the list exclude each other: opening the
 * list hides the entry, and closing it checks shouldShowEntry again. The coupon hides itself after
 * its duration through a posted runnable.
 */
package tv.garvoza.play.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.coupon.CouponBean;

/**
 * The live room's shop layer: the shop entry (product count), the product list it opens, the
 * product the anchor explains now, and a coupon while it lasts. It shows the room's LiveBean.
 */
public class EBParentView extends FrameLayout {
    /**
     * Null until setLive is called; until then, the refresh methods treat the room as having no
     * products and no explained product.
     */
    private LiveBean live;
    private final TextView entry;
    private final LinearLayout productList;
    private final TextView explain;
    private final TextView coupon;

    public EBParentView(Context context) {
        this(context, null);
    }

    public EBParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        entry = text(0xFFFF7043, Gravity.BOTTOM | Gravity.END);
        entry.setVisibility(GONE);
        entry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductView();
            }
        });
        explain = text(0xCC37474F, Gravity.BOTTOM | Gravity.START);
        explain.setVisibility(GONE);
        coupon = text(0xFFD81B60, Gravity.TOP | Gravity.END);
        coupon.setVisibility(GONE);
        productList = new LinearLayout(context);
        productList.setOrientation(LinearLayout.VERTICAL);
        productList.setBackgroundColor(0xEEFFFFFF);
        productList.setVisibility(GONE);
        // The list is added after the three banners, and a FrameLayout draws later children on
        // top, so the open list covers them.
        addView(productList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView text(int background, int gravity) {
        TextView view = new TextView(getContext());
        view.setBackgroundColor(background);
        view.setTextColor(0xFFFFFFFF);
        // Padding is in raw pixels, not dp.
        view.setPadding(16, 8, 16, 8);
        // The helper adds each banner to this layout at its corner gravity as well as returning
        // it.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** Ready once it shows a room. */
    public boolean isReady() {
        return live != null;
    }

    public void setLive(LiveBean live) {
        this.live = live;
    }

    /** Shows the coupon (show 1) for its duration (ms). */
    public void showCoupon(CouponBean bean) {
        // Any show value other than 1 hides the coupon at once.
        if (bean.getShow() != 1) {
            coupon.setVisibility(GONE);
            return;
        }
        coupon.setText(getContext().getString(R.string.rest_shop_coupon, bean.getTitle(), bean.getAmount()));
        coupon.setVisibility(VISIBLE);
        // Cancelling the pending hide first gives a new coupon its full duration, instead of it
        // vanishing when the previous coupon's timer ends. A duration of 0 hides it on the next
        // pass of the message loop.
        coupon.removeCallbacks(hideCoupon);
        coupon.postDelayed(hideCoupon, bean.getDuration());
    }

    /**
     * One shared instance, so removeCallbacks can find and cancel the hide that was posted
     * earlier.
     */
    private final Runnable hideCoupon = new Runnable() {
        @Override
        public void run() {
            coupon.setVisibility(GONE);
        }
    };

    public void hideExplain() {
        explain.setVisibility(GONE);
    }

    public void refreshExplainProduct() {
        // With no room or no explained product, the banner is hidden rather than left showing
        // stale text.
        ShopProductBean product = live == null ? null : live.getExplainProduct();
        if (product == null) {
            hideExplain();
            return;
        }
        explain.setText(getContext().getString(R.string.rest_shop_product, product.getTitle(), product.getPrice()));
        explain.setVisibility(VISIBLE);
    }

    public void refreshProducts() {
        // Rows are rebuilt from scratch on each call. The entry text gets the product count, 0
        // when the room has none, and its visibility is then decided by shouldShowEntry.
        productList.removeAllViews();
        List<ShopProductBean> products = live == null ? null : live.getProduct();
        if (products != null) {
            for (ShopProductBean product : products) {
                TextView row = new TextView(getContext());
                row.setTextColor(0xFF212121);
                row.setPadding(16, 12, 16, 12);
                row.setText(getContext().getString(R.string.rest_shop_product, product.getTitle(), product.getPrice()));
                productList.addView(row);
            }
        }
        entry.setText(getContext().getString(R.string.rest_shop_entry, products == null ? 0 : products.size()));
        setEntryVisible(shouldShowEntry());
    }

    /** The entry shows while the room has products, and not over the open list. */
    public boolean shouldShowEntry() {
        return live != null && live.getProduct() != null && !live.getProduct().isEmpty()
                && productList.getVisibility() != VISIBLE;
    }

    public void setEntryVisible(boolean visible) {
        entry.setVisibility(visible ? VISIBLE : GONE);
    }

    /** In full screen the list covers the room; otherwise it takes the lower part. */
    public void setFullScreen(boolean fullScreen) {
        // The list's layout params come from the addView in the constructor, so they are never
        // null here.
        productList.getLayoutParams().height = fullScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        productList.requestLayout();
    }

    public void showProductView() {
        productList.setVisibility(VISIBLE);
        setEntryVisible(false);
    }

    public void hideProductView() {
        productList.setVisibility(GONE);
        setEntryVisible(shouldShowEntry());
    }
}
