/*
 * Plain stand-in for the Baidu map SDK's initializer: there is no map engine to start, so it only
 * records the privacy consent, that initialize ran, and the coordinate type it was given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean sAgreePrivacy;
    private static boolean sInitialized;
    private static CoordType sCoordType;

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    public static void initialize(Context context) {
        sInitialized = true;
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static boolean isAgreePrivacy() {
        return sAgreePrivacy;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static CoordType getCoordType() {
        return sCoordType;
    }
}
