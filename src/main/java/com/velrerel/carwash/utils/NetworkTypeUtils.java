/*
 * Reports connectivity from a stored context. init keeps the application context, so no activity
 * is held. isNetWorkAvailable asks the system ConnectivityManager whether the active network is
 * connected, and gives false when there is no manager or no active network.
 */
package com.velrerel.carwash.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a network connection is up; init must run first.
 */
public class NetworkTypeUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
