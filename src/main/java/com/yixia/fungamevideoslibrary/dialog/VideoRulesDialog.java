/*
 * Shows a rules dialog on a transparent window that stays open when touched outside. Tapping the
 * cover starts MyVideoPlayerActivity with a fixed rules video URL, and tapping the other button
 * closes the dialog.
 */
package com.yixia.fungamevideoslibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.yixia.fungamevideoslibrary.R;
import com.yixia.fungamevideoslibrary.activity.MyVideoPlayerActivity;

public class VideoRulesDialog extends Dialog{

    /**
     * Built once per instance from ApiConfig.baseUrl, so a later change to baseUrl is not seen by
     * a dialog that already exists.
     */
    private String videoUrl = com.valvivio.framework.ApiConfig.baseUrl + "/media/video_rules.mp4";

    public VideoRulesDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_rules);
        // Replaces the window's default background with a transparent one, so only the layout's
        // content is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);//设置不消失
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.iv_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyVideoPlayerActivity.class);
                intent.putExtra("videoUrl", videoUrl);
                // Both extras go to MyVideoPlayerActivity, and from is always 1 when launched from
                // this dialog.
                intent.putExtra("from", 1);
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.tv_ikonw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
