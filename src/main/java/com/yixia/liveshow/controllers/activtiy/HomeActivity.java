/*
 * Loads the coming shows with type "1" on creation and fills the list area from the answer. A
 * failure or an empty list leaves the area empty and puts a text in emptyText; otherwise a single
 * LiveAdvancePageView holds all the shows.
 */
package com.yixia.liveshow.controllers.activtiy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.liveshow.model.HomeLivingAdvanceInfoBean;
import com.yixia.liveshow.request.AdvanceInfoRequest;
import com.yixia.liveshow.view.LiveAdvancePageView;

import tv.garvoza.live.R;

/**
 * Home of the live answer show: the coming shows with their start times, three a page (LiveAdvancePageView).
 */
public class HomeActivity extends Activity {
    private LinearLayout advanceList;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveshow_home);
        advanceList = (LinearLayout) findViewById(R.id.liveshow_advance_list);
        emptyText = (TextView) findViewById(R.id.liveshow_empty);
        new AdvanceInfoRequest() {
            @Override
            public void onFinish(boolean success, String msg, HomeLivingAdvanceInfoBean data) {
                showAdvance(success, msg, data);
            }
        }.load("1");
    }

    private void showAdvance(boolean success, String msg, HomeLivingAdvanceInfoBean data) {
        // The answer can arrive after the activity has begun to finish; its views are then left
        // alone.
        if (isFinishing()) {
            return;
        }
        // Old rows are removed first, so each answer replaces the last one.
        advanceList.removeAllViews();
        if (!success || data == null || data.getAdvanceList() == null || data.getAdvanceList().isEmpty()) {
            // A successful answer with no shows gets the no-show text; a failed one shows the
            // server's message.
            emptyText.setText(success ? getString(R.string.liveshow_no_show) : msg);
            return;
        }
        // Clears any earlier empty-state text.
        emptyText.setText("");
        LiveAdvancePageView pageView = new LiveAdvancePageView(this);
        pageView.setOrientation(LinearLayout.VERTICAL);
        advanceList.addView(pageView);
        pageView.setData(data.getAdvanceList(), null);
    }
}
