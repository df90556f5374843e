/*
 * Writes one log line tagged with the room id for each shopping push message, and keeps no state.
 */
package tv.garvoza.play.util;

import tv.garvoza.base.util.LogUtil;

/**
 * Notes the live shop's events of a room.
 */
public class ShoppingUtil {

    /** A shopping push message (op 29) arrived in the room. */
    public static void onShoppingMessage(String roomId) {
        LogUtil.log("ShoppingUtil", "shopping message in room " + roomId);
    }
}
