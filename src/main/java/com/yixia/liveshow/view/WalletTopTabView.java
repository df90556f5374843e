/*
 * Three-tab header where each tab is styled as selected (17 sp bold title, visible underline,
 * taller white background) or unselected (13 sp title, hidden line, shorter yellow background).
 * selectTab restyles all three tabs through updateTab, which also stores a Boolean selected flag
 * as each layout's tag, and then tells the listener the position. onClick ignores taps on the tab
 * already flagged selected and otherwise calls selectTab with that tab's index. No tab is styled
 * at construction, and setting the listener reports nothing, so the owner must call selectTab for
 * the first styling.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.liveshow.mainlib.R;

public class WalletTopTabView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView thirdTitle;
    private ImageView firstLine;
    private ImageView secondLine;
    private ImageView thirdLine;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private FrameLayout thirdLayout;
    private Context context;
    private OnTabSelectedListener listener;

    public WalletTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletTopTabView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_wallet_top_tab_layout, this);
        firstTitle = (TextView) rootView.findViewById(R.id.first_title);
        secondTitle = (TextView) rootView.findViewById(R.id.second_title);
        thirdTitle = (TextView) rootView.findViewById(R.id.third_title);
        firstLine = (ImageView) rootView.findViewById(R.id.first_title_line);
        secondLine = (ImageView) rootView.findViewById(R.id.second_title_line);
        thirdLine = (ImageView) rootView.findViewById(R.id.third_title_line);
        firstLayout = (FrameLayout) rootView.findViewById(R.id.first_layout);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.second_layout);
        thirdLayout = (FrameLayout) rootView.findViewById(R.id.third_layout);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        // No tags are set here. The tags are first written by selectTab, and onClick treats a
        // missing tag as an unselected tab.
        thirdLayout.setOnClickListener(this);
    }

    /**
     * A position outside 0 to 2 marks all three tabs unselected but still passes that position to
     * the listener.
     */
    public void selectTab(int position) {
        updateTab(firstTitle, firstLine, firstLayout, position == 0);
        updateTab(secondTitle, secondLine, secondLayout, position == 1);
        updateTab(thirdTitle, thirdLine, thirdLayout, position == 2);
        // Direct calls report to the listener just as taps do; with no listener set yet, only the
        // styling changes.
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    /**
     * Writes the height into the current LayoutParams and the selected flag into the tag; at 55.5
     * dp against 45.5 dp, the selected tab is 10 dp taller.
     */
    private void updateTab(TextView titleText, ImageView lineImage, ViewGroup layout, boolean selected) {
        if (selected) {
            titleText.setTextSize(17f);
            titleText.getPaint().setFakeBoldText(true);
            lineImage.setVisibility(View.VISIBLE);
            layout.getLayoutParams().height = DensityUtils.dp2px(context, 55.5f);
            layout.setBackgroundResource(R.drawable.view_wallet_top_tab_white_bg);
            layout.setTag(true);
        } else {
            titleText.setTextSize(13f);
            titleText.getPaint().setFakeBoldText(false);
            lineImage.setVisibility(View.GONE);
            layout.getLayoutParams().height = DensityUtils.dp2px(context, 45.5f);
            layout.setBackgroundResource(R.drawable.view_wallet_top_tab_yellow_bg);
            layout.setTag(false);
        }
    }

    /**
     * Null or empty titles keep the text the layout already has.
     */
    public void setTitle(String first, String second, String third) {
        if (!TextUtils.isEmpty(first)) {
            firstTitle.setText(first);
        }
        if (!TextUtils.isEmpty(second)) {
            secondTitle.setText(second);
        }
        if (!TextUtils.isEmpty(third)) {
            thirdTitle.setText(third);
        }
    }

    @Override
    public void onClick(View view) {
        // Boolean.TRUE.equals treats the null tag present before the first selectTab as not
        // selected, so early taps still go through.
        if (Boolean.TRUE.equals(view.getTag())) {
            return;
        }
        int id = view.getId();
        if (id == R.id.first_layout) {
            selectTab(0);
        } else if (id == R.id.second_layout) {
            selectTab(1);
        } else if (id == R.id.third_layout) {
            selectTab(2);
        }
    }

    public void setOnTabChangedListener(OnTabSelectedListener onTabSelectedListener) {
        this.listener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
