/*
 * Queries Android's ConnectivityManager about the active network: whether it is connected, whether
 * it is Wi-Fi or mobile, and a display label for its type. Each method looks up the manager from
 * the given Context, and the boolean checks return false when the Context is null or no network is
 * active.
 */
package com.sohu.library.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static ConnectivityManager getConnectivityManager(Context context) {
        // A null manager lets the boolean checks below report false instead of throwing.
        if (context == null) return null;
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Both the connected flag and the CONNECTED state must hold before the device counts
            // as online.
            if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Checks the type only, not whether the network is connected, so combine it with
            // isConnected when that matters.
            if (info != null) return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isMobile(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return false;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager connectivity = getConnectivityManager(context);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            // Returns user-facing Chinese labels: "mobile network" for cellular, "WIFI" for Wi-Fi,
            // and "unknown network" for any other type, such as Ethernet.
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return "移动网络";
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                default:
                    return "未知网络";
            }
        }
        // With no active network the label reads "network connection lost".
        return "网络连接已断开";
    }

}
