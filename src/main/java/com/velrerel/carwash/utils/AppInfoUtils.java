package com.velrerel.carwash.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads this app's own package information; init must run first (BaseApplication does).
 */
public class AppInfoUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName() {
        try {
            return mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
