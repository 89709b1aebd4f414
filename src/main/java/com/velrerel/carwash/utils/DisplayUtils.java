/*
 * Static screen helpers that read the application context's display metrics again on every call.
 */
package com.velrerel.carwash.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics; init must run first.
 */
public class DisplayUtils {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static DisplayMetrics getMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return getMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return getMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getMetrics().density + 0.5f);
    }
}
