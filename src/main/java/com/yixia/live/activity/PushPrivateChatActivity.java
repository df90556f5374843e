/*
 * Turns a push tap into a GetPushInfoActivity launch and finishes at once, so this screen never
 * shows.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the tap on a private-letter push (type 10, from a member) or a system-letter push (type 11):
 * hands it to GetPushInfoActivity, as the chat with the sender (200) or the message list (202).
 */
public class PushPrivateChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long fromUserId = getIntent().getLongExtra("from_user_id", 0L);
        Intent intent = new Intent(this, GetPushInfoActivity.class);
        // Only a type-10 push with a positive sender id opens a chat. A missing sender (default 0)
        // or any other type, 11 included, falls back to the message list. Example: type 10 with
        // from_user_id 5 sends type "200" and data "5".
        if (getIntent().getIntExtra("type", 0) == 10 && fromUserId > 0) {
            intent.putExtra("type", "200");
            intent.putExtra("data", String.valueOf(fromUserId));
        } else {
            intent.putExtra("type", "202");
        }
        startActivity(intent);
        finish();
    }
}
