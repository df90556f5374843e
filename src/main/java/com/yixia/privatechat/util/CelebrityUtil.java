/*
 * Shows or hides the verified mark on an avatar by vtype, and ignores a null view.
 */
package com.yixia.privatechat.util;

import android.view.View;
import android.widget.ImageView;

import com.yixia.privatechat.R;

/**
 * The V mark on a member's head picture: shown for verified members (vtype above 0).
 */
public class CelebrityUtil {

    public static void setCelebrityHeadVipWhite(ImageView view, int vtype) {
        if (view == null) {
            return;
        }
        if (vtype > 0) {
            view.setImageResource(R.drawable.chat_celebrity_vip);
            view.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility, so a view that showed the mark is cleared when it is
            // set again for a vtype of 0 or less.
            view.setVisibility(View.GONE);
        }
    }
}
