/*
 * Two static helpers: one asks ConnectivityManager whether an active network is connected, and the
 * other passes the network-type query to the upload module.
 */
package tv.garvoza.play.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state for the play screens and their requests. */
public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as offline, just like having no
        // active network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** "WIFI", a mobile generation label, or "UNKNOWN", as the upload module names them. */
    public static String getNetworkType(Context context) {
        // The name is fully qualified because that class has the same simple name as this one.
        return com.yixia.upload.util.NetworkUtil.getNetworkType(context);
    }
}
