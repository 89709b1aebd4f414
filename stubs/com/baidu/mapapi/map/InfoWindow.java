/*
 * Plain stand-in for the Baidu map SDK's bubble: a view anchored at a point with a vertical offset.
 * BaiduMap.showInfoWindow puts the view on screen inside the MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    private final View mView;
    private final LatLng mPosition;
    private final int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }

    public View getView() {
        return mView;
    }
}
