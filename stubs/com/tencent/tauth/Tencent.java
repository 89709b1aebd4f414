/*
 * Stand-in for the Tencent QQ SDK: only the consent switch the app sets.
 */
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
