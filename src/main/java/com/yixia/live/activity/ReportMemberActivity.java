/*
 * Builds one clickable row per entry of the live_report_reasons array and reports the member named
 * in the intent. A row's index fixes the type it sends, so reordering the array changes which type
 * each reason reports. Success shows a toast and closes the screen; failure shows the message and
 * keeps the screen open for another tap.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.toast.ToastUtil;
import com.yixia.live.friend.api.ImpeachUserRequest;

import tv.garvoza.live.R;

/** Report a member (extra "memberid"): each reason is a row; a tap sends impeach_user with its type (1 and up). */
public class ReportMemberActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_report_title);
        // A missing extra gives 0, which is sent as is; nothing here checks it.
        final long memberId = getIntent().getLongExtra("memberid", 0L);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String[] reasons = getResources().getStringArray(R.array.live_report_reasons);
        for (int i = 0; i < reasons.length; i++) {
            // Types start at 1, so the third reason (index 2) sends type 3.
            final int type = i + 1;
            TextView row = new TextView(this);
            row.setText(reasons[i]);
            row.setPadding(48, 36, 48, 36);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    report(memberId, type);
                }
            });
            root.addView(row);
        }
        setContentView(root);
    }

    /**
     * Nothing blocks repeated taps; each tap starts a separate request with its own callback.
     */
    private void report(long memberId, int type) {
        new ImpeachUserRequest() {
            @Override
            public void onFinish(boolean success, String msg, String data) {
                if (success) {
                    ToastUtil.show(ReportMemberActivity.this, R.string.live_report_done);
                    finish();
                } else {
                    ToastUtil.show(ReportMemberActivity.this, msg);
                }
            }
        }.impeach(memberId, type);
    }
}
