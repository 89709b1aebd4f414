/*
 * Plain stand-in for the Baidu map SDK's marker image factory: it wraps the source in a
 * BitmapDescriptor without rendering it (fromView may be called off the main thread).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
