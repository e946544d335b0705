/*
 * Reads the active network from the system ConnectivityManager and sorts it into none, Wi-Fi or
 * mobile; getNetworkType first calls isConnected and then queries the active network a second time
 * for its type.
 */
package com.valretix.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, as its ConnectivityManager tells it.
 */
public class NetworkUtil {

    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return null != info && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        if (!isConnected(context)) {
            return NetworkType.NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, ethernet for one, is reported as mobile.
        return activeInfo(context).getType() == ConnectivityManager.TYPE_WIFI
                ? NetworkType.NETWORK_WIFI : NetworkType.NETWORK_MOBILE;
    }
}
