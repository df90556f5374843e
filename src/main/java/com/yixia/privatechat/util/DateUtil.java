/*
 * Formats message times for chat lists. formatTimeCustomTwo picks a pattern by how far the time
 * lies from now. binTime applies it to a cursor row and hides the label when the row before is
 * within five minutes.
 */
package com.yixia.privatechat.util;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the chat screens.
 */
public class DateUtil {

    /** Rows closer than this to the row before show no time. */
    private static final long TIME_GAP = 5 * 60 * 1000L;

    public static String format(long millis) {
        // A new SimpleDateFormat is made on each call because a shared instance is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Today: hour and minute; this year: month and day; else the date. */
    public static String formatTimeCustomTwo(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    /** Shows the row's createtime when it is the first row or far enough from the row before. */
    public static void binTime(Cursor cursor, TextView timeView, int position) {
        long time = cursor.getLong(cursor.getColumnIndex("createtime"));
        boolean show = true;
        // Peeks at the previous row, then moves back so the caller's cursor stays on position; if
        // the move fails the label is shown.
        if (position > 0 && cursor.moveToPosition(position - 1)) {
            long before = cursor.getLong(cursor.getColumnIndex("createtime"));
            // The gap must be strictly more than 300000 ms, so rows exactly five minutes apart
            // hide the label.
            show = time - before > TIME_GAP;
            cursor.moveToPosition(position);
        }
        timeView.setVisibility(show ? View.VISIBLE : View.GONE);
        timeView.setText(formatTimeCustomTwo(time));
    }
}
