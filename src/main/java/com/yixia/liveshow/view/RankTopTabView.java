/*
 * Two-tab header where the selected tab has a larger bold title, a taller layout, a white
 * background and a visible underline, and the other tab is smaller on a yellow background. The
 * first tab starts selected: both layouts carry a Boolean tag meaning selected, and onClick
 * ignores taps on the tab whose tag is true. A tap on the other tab restyles both tabs, tells the
 * listener its index (0 or 1), and then swaps the tags. setOnTabChangedListener stores the
 * listener and reports position 0 to it at once.
 */
package com.yixia.liveshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.liveshow.mainlib.R;

public class RankTopTabView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private TextView firstTitle;
    private TextView secondTitle;
    private ImageView firstLine;
    private ImageView secondLine;
    private FrameLayout firstLayout;
    private FrameLayout secondLayout;
    private Context context;
    /**
     * Null until setOnTabChangedListener is called; onClick checks for null before using it.
     */
    private OnTabSelectedListener listener;

    public RankTopTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankTopTabView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_rank_top_tab_layout, this);
        firstTitle = (TextView) rootView.findViewById(R.id.first_title);
        secondTitle = (TextView) rootView.findViewById(R.id.second_title);
        firstLine = (ImageView) rootView.findViewById(R.id.first_title_line);
        secondLine = (ImageView) rootView.findViewById(R.id.second_title_line);
        firstLayout = (FrameLayout) rootView.findViewById(R.id.first_layout);
        secondLayout = (FrameLayout) rootView.findViewById(R.id.second_layout);
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        // The tag marks whether a tab is currently selected
        firstLayout.setTag(true);
        secondLayout.setTag(false);
    }

    /**
     * Null or empty titles leave the layout's current text as it is.
     */
    public void setTitle(String first, String second) {
        if (!TextUtils.isEmpty(first)) {
            firstTitle.setText(first);
        }
        if (!TextUtils.isEmpty(second)) {
            secondTitle.setText(second);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed to a primitive boolean, so both layouts must always carry a Boolean
        // tag; init and each branch below keep that true.
        if ((boolean) view.getTag()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.first_layout) {
            firstTitle.setTextSize(17f);
            firstTitle.getPaint().setFakeBoldText(true);
            secondTitle.setTextSize(13f);
            secondTitle.getPaint().setFakeBoldText(false);
            // Heights are written into the existing LayoutParams; at 55.5 dp against 45.5 dp, the
            // selected tab is 10 dp taller than the other.
            firstLayout.getLayoutParams().height = DensityUtils.dp2px(context, 55.5f);
            firstLayout.setBackgroundResource(R.drawable.view_rank_top_tab_white_bg);
            secondLayout.getLayoutParams().height = DensityUtils.dp2px(context, 45.5f);
            secondLayout.setBackgroundResource(R.drawable.view_rank_top_tab_yellow_bg);
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.GONE);
            if (listener != null) {
                listener.onTabSelected(0);
            }
            firstLayout.setTag(true);
            secondLayout.setTag(false);
        } else if (id == R.id.second_layout) {
            firstTitle.setTextSize(13f);
            firstTitle.getPaint().setFakeBoldText(false);
            secondTitle.setTextSize(17f);
            secondTitle.getPaint().setFakeBoldText(true);
            firstLayout.getLayoutParams().height = DensityUtils.dp2px(context, 45.5f);
            firstLayout.setBackgroundResource(R.drawable.view_rank_top_tab_yellow_bg);
            secondLayout.getLayoutParams().height = DensityUtils.dp2px(context, 55.5f);
            secondLayout.setBackgroundResource(R.drawable.view_rank_top_tab_white_bg);
            firstLine.setVisibility(View.GONE);
            secondLine.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onTabSelected(1);
            }
            firstLayout.setTag(false);
            secondLayout.setTag(true);
        }
    }

    /**
     * Reports position 0 right away, so the caller gets an initial selection without waiting for a
     * tap.
     */
    public void setOnTabChangedListener(OnTabSelectedListener onTabSelectedListener) {
        this.listener = onTabSelectedListener;
        onTabSelectedListener.onTabSelected(0);
    }

    /**
     * Callback for tab changes; position 0 is the first tab and 1 is the second.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
