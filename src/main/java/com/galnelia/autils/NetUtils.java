/*
 * Answers two questions about the active network, using the ConnectivityManager from the
 * application context: whether one is connected, and whether it is Wi-Fi. A missing service or no
 * active network gives false.
 */
package com.galnelia.autils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关
 */
public class NetUtils {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) { // 当前有网络连接并且可用
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWiFi() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Only the network type is checked here, not isConnected, so a Wi-Fi network that is still
        // connecting also counts.
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
}
