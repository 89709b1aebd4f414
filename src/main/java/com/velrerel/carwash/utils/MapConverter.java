/*
 * Converts a longitude/latitude pair between two map coordinate systems with a fixed closed-form
 * formula. Each method allocates and returns a new two-element array with longitude first.
 */
package com.velrerel.carwash.utils;

public class MapConverter {
    /**
     * 高德转百度
     */
    public double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double[] bd_lon_lat = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_lon_lat[0] = z * Math.cos(theta) + 0.0065;
        bd_lon_lat[1] = z * Math.sin(theta) + 0.006;
        return bd_lon_lat;
    }

    /**
     * 百度转高德
     */
    public double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gg_lon_lat = new double[2];
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        gg_lon_lat[0] = z * Math.cos(theta);
        gg_lon_lat[1] = z * Math.sin(theta);

        return gg_lon_lat;
    }
}
