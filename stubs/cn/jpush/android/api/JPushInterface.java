/*
 * Stand-in for the JPush SDK's entry point (the push service can't be had here): only the calls
 * the app makes. init and setDebugMode do nothing; the alias set for this device is kept in memory.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String sAlias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    /** The alias now set for this device, null when none. */
    public static String getAlias() {
        return sAlias;
    }
}
