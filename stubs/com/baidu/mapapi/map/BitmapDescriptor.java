/*
 * Plain stand-in for the Baidu map SDK's marker image: it only names where the image came from (a
 * drawable id or a view); nothing is rendered.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final Object mSource;

    BitmapDescriptor(Object source) {
        mSource = source;
    }
}
