/*
 * Overlays a card with a cover image that can be shown on demand and dismissed by the user. Each
 * constructor inflates the card layout into this FrameLayout, looks up the tips root, close button
 * and cover image, and then wires the click handlers, in that order, because the listeners need
 * the looked-up views. showCard loads the given cover URI into the image and makes the whole view
 * visible. Tapping the close button hides it with GONE, so it stops taking layout space.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.liveshow.commonlib.R;

/**
 * 插卡视图
 */

public class AddCardView extends FrameLayout {

    private RelativeLayout layoutTipsRoot;
    private ImageView closeButton;
    private SimpleDraweeView coverImage;


    public AddCardView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AddCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly, so findViews must
        // run after it or every lookup would return null.
        LayoutInflater.from(context).inflate(R.layout.view_add_card, this);
        findViews();
        bindListeners();

    }

    private void findViews() {
        layoutTipsRoot = (RelativeLayout) findViewById(R.id.layout_tips_root);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_cover);
    }

    private void bindListeners() {
        // Consumes clicks so they do not reach views underneath
        layoutTipsRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCardView.this.setVisibility(GONE);
            }
        });
    }

    /**
     * 显示卡片
     */
    public void showCard(String cover) {
        coverImage.setImageURI(cover);
        this.setVisibility(VISIBLE);
    }
}
