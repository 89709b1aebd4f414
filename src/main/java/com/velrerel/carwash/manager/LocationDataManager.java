/*
 * Holds the most recent latitude, longitude and address as static fields that setLatlng overwrites
 * together.
 */
package com.velrerel.carwash.manager;

public class LocationDataManager {
    public static double sLat;
    public static double sLng;
    public static String mAddress;

    public static void setLatlng(double lat,double lng,String address){
        sLat = lat;
        sLng = lng;
        mAddress = address;
    }
}
