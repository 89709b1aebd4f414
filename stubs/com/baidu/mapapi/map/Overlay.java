/*
 * Plain stand-in for the Baidu map SDK's overlay: something kept on a BaiduMap until removed.
 */
package com.baidu.mapapi.map;

public class Overlay {

    private final BaiduMap mMap;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
