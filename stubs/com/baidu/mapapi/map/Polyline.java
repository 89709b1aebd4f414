/*
 * Plain stand-in for the Baidu map SDK's line: its points and colour, kept on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

    private final List<LatLng> mPoints;
    private final int mColor;

    Polyline(BaiduMap map, List<LatLng> points, int color) {
        super(map);
        mPoints = points;
        mColor = color;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }
}
