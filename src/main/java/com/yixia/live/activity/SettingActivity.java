/*
 * Shows a single centred sign-out row as the whole content view. A tap posts a LOGOUT
 * SystemEventBean on the default EventBus and closes settings. Clearing the session is left to the
 * event's subscribers; nothing here does it.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.bean.event.SystemEventBean;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.live.R;

/** Settings: signing out posts the LOGOUT event, on which the home screen goes back to the start. */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_setting_title);
        TextView logout = new TextView(this);
        logout.setGravity(Gravity.CENTER);
        logout.setPadding(0, 48, 0, 48);
        logout.setText(R.string.live_logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no subscriber is registered for this event, the tap only closes the screen.
                EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
                finish();
            }
        });
        setContentView(logout);
    }
}
