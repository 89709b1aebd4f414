/*
 * Plain stand-in for the Baidu map SDK's map status: centre, zoom, overlook and the screen point the
 * centre is shown at (null: the middle of the view). Its builder leaves unset parts as they are on
 * the map when the status is applied.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final Point targetScreen;

    MapStatus(LatLng target, float zoom, float overlook, Point targetScreen) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.targetScreen = targetScreen;
    }

    public static class Builder {

        private LatLng mTarget;
        private float mZoom = Float.NaN;
        private float mOverlook = Float.NaN;
        private Point mTargetScreen;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            mOverlook = overlook;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            mTargetScreen = targetScreen;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom, mOverlook, mTargetScreen);
        }
    }
}
