/*
 * Turns a past timestamp into an age text in whole units, using integer division so each unit
 * rounds down.
 */
package tv.garvoza.play.util;

/**
 * How long ago a moment was, for "last seen" texts: 刚刚, N分钟, N小时, N天. The moment may be given in
 * seconds or in milliseconds.
 */
public class TimeFormatUtil {

    public static String format(long time) {
        // Values below this bound are taken as seconds and scaled to milliseconds; for example,
        // 1500000000 becomes 1500000000000.
        long millis = time < 100000000000L ? time * 1000L : time;
        // Future moments clamp to zero minutes and so read 刚刚. For example, 90 minutes ago gives
        // 1小时, and 3000 minutes ago gives 2天.
        long minutes = Math.max(0, System.currentTimeMillis() - millis) / 60000L;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时";
        }
        return (minutes / (24 * 60)) + "天";
    }
}
