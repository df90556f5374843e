/*
 * Reports the device's network identity for upload code: a local IP address and a label for the
 * active connection. getIpAddress uses an IP configured in UploadConfig if there is one, and
 * otherwise scans the network interfaces. getNetworkType and getNetworkTypeGeneration both ask
 * ConnectivityManager for the active network. They then pass the code to a matching mapper:
 * getNetworkSubtypeName for detailed uppercase radio names, or getNetworkGenerationName for
 * lowercase 2g/3g/4g buckets. No method keeps state, so the methods can be called in any order.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.yixia.upload.UploadConfig;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkUtil {

    /**
     * Returns the first address of the requested family, in the order the interfaces and their
     * addresses are enumerated, or an empty string when nothing matches. Any exception is
     * swallowed and also gives an empty string, so callers must treat "" as no address. This
     * includes the NullPointerException from Collections.list when getNetworkInterfaces returns
     * null on a device with no interfaces.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            // A non-empty configured client IP is returned as is, without checking the family
            // asked for, so it overrides every interface address.
            if (StringUtils2.isNotEmpty(UploadConfig.getClientIp())) {
                return UploadConfig.getClientIp();
            }
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        // Uppercasing changes only IPv6 hex digits and the zone suffix, e.g.
                        // fe80::1a%wlan0 becomes FE80::1A%WLAN0; IPv4 text is unchanged.
                        String sAddr = addr.getHostAddress().toUpperCase();
                        // Anything that is not valid dotted IPv4 text is treated as IPv6 below.
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            // For IPv6 the scope suffix after '%' is cut off, so FE80::1A%WLAN0 is
                            // returned as FE80::1A; an address with no '%' (delim -1) is returned
                            // whole.
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone
                                // suffix
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        } // for now eat exceptions
        return "";
    }

    /**
     * Labels the active connection: "WIFI" for Wi-Fi and a radio name from getNetworkSubtypeName
     * for mobile data. It returns "UNKNOWN" when the context, the connectivity service or an
     * active network is missing, or when the network is of any other type.
     */
    public static String getNetworkType(Context context) {
        String connectionType = "WIFI";

        if (context == null)
            return getNetworkSubtypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return getNetworkSubtypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                // The case label is the constant 0, which equals ConnectivityManager.TYPE_MOBILE,
                // so this branch handles mobile data and names it by its radio subtype, e.g. an
                // LTE subtype gives "LTE".
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    connectionType = getNetworkSubtypeName(networkInfo.getSubtype());
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "WIFI";
                    break;
                // Other connection types, such as Ethernet or Bluetooth, fall back to "UNKNOWN".
                default:
                    connectionType = getNetworkSubtypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
                    break;
            }
        } else {
            connectionType = getNetworkSubtypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return connectionType;
    }

    /**
     * Maps a TelephonyManager network type code to a readable name; any code not listed, including
     * NETWORK_TYPE_UNKNOWN, keeps the default "UNKNOWN". getNetworkType calls it both for real
     * subtypes and, with NETWORK_TYPE_UNKNOWN, to produce its fallback label.
     */
    public static String getNetworkSubtypeName(int type) {
        String typeName = "UNKNOWN";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "CDMA - 1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "CDMA - eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "CDMA - EvDo rev. 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "CDMA - EvDo rev. A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "CDMA - EvDo rev. B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "HSPA+";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "iDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "UMTS";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * 网络类型 2G/3G|4G/wifi
     */
    public static String getNetworkTypeGeneration(Context context) {
        // Mirrors getNetworkType with lowercase labels: "wifi" for Wi-Fi, a 2g/3g/4g bucket for
        // mobile data, and "unknown" otherwise, including when the context, service or active
        // network is absent. This initial value is overwritten on every path that reaches the
        // return.
        String connectionType = "wifi";

        if (context == null)
            return getNetworkGenerationName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return getNetworkGenerationName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                // Constant 0 again matches ConnectivityManager.TYPE_MOBILE; e.g. an HSPAP subtype
                // yields "3g".
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    connectionType = getNetworkGenerationName(networkInfo.getSubtype());
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wifi";
                    break;
                default:
                    connectionType = getNetworkGenerationName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
                    break;
            }
        } else {
            connectionType = getNetworkGenerationName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        }
        return connectionType;
    }

    /**
     * 网络类型 2G/3G|4G
     */
    public static String getNetworkGenerationName(int type) {
        // Buckets radio codes by generation: GPRS, EDGE, CDMA, 1xRTT and iDEN are 2g; the EVDO,
        // HSPA family, UMTS and eHRPD codes are 3g; LTE is 4g; any other code stays "unknown".
        String typeName = "unknown";
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "4g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "3g";
                break;
            default:
                break;
        }
        return typeName;
    }
}
