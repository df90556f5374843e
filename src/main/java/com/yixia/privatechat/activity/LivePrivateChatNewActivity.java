package com.yixia.privatechat.activity;

/**
 * The chat screen opened from a live room; it works as the chat screen does.
 */
public class LivePrivateChatNewActivity extends ChatActivity {
}
