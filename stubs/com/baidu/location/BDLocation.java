/*
 * Plain stand-in for the Baidu location SDK's fix: the latitude, longitude and accuracy radius of an
 * Android Location, as LocationClient reports it. No address is looked up, so getAddrStr is null.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    BDLocation(Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        mRadius = location.getAccuracy();
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return null;
    }
}
