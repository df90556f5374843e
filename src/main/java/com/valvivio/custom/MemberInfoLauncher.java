/*
 * Starts the profile screen by class name with the member id as an extra, and adds NEW_TASK when
 * the context is not an activity.
 */
package com.valvivio.custom;

import android.content.Context;
import android.content.Intent;

import tv.garvoza.base.bean.MemberBean;

/**
 * Opens a member's profile screen.
 */
public class MemberInfoLauncher {

    public void launch(Context context, MemberBean member) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.yixia.live.activity.MemberInfoActivity");
        intent.putExtra("memberid", member.getMemberid());
        // startActivity from an application or service context requires FLAG_ACTIVITY_NEW_TASK and
        // throws without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
