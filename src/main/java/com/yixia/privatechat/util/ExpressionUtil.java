/*
 * Puts message text into views. The EditText overload restores a draft with the cursor at its end.
 * The TextView overload swaps non-text message types for localized labels and marks failed sends.
 * The two emoji arrays are parallel tables that are empty here.
 */
package com.yixia.privatechat.util;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.privatechat.R;

/**
 * Puts message text into views: text as it is, other kinds as their label.
 */
public class ExpressionUtil {

    /**
     * Emoji tags in message text and, at the same index, the drawable each is shown as. No tag is
     * named anywhere in the app and it has no emoji art, so both are empty.
     */
    public static final String[] EmojiTextArray = {};
    /**
     * Must keep the same length as EmojiTextArray, since entries pair by index.
     */
    public static final int[] EmojiResArray = {};

    private final Context context;

    public ExpressionUtil(Context context) {
        this.context = context;
    }

    public void tagToExpression(Context context, EditText editText, String content) {
        editText.setText(content);
        // The cursor goes to the end so that further typing appends after the restored text.
        editText.setSelection(editText.getText().length());
    }

    /** The summary line of a conversation; a failed send is marked. */
    public void tagToExpression(Context context, TextView textView, String text, int sendstatus, int readstatus,
                                int messagetype, boolean isLive) {
        // Null text becomes empty, so a text message with no content shows a blank line.
        String shown = text == null ? "" : text;
        // Image, audio and gift messages show a fixed label instead of their stored text; any
        // other type keeps its text.
        if (messagetype == MsgTypeUtil.IMAGE) {
            shown = context.getString(R.string.YXLOCALIZABLESTRING_35);
        } else if (messagetype == MsgTypeUtil.AUDIO) {
            shown = context.getString(R.string.YXLOCALIZABLESTRING_36);
        } else if (messagetype == MsgTypeUtil.GIFT) {
            shown = context.getString(R.string.YXLOCALIZABLESTRING_37);
        }
        // The marker is added only when the send failed and the read status is not
        // MSG_RECEIVER_UN_READ; for example, "hi" becomes "[!] hi".
        if (sendstatus == MsgTypeUtil.MSG_SEND_FAIL && readstatus != MsgTypeUtil.MSG_RECEIVER_UN_READ) {
            shown = "[!] " + shown;
        }
        textView.setText(shown);
    }
}
