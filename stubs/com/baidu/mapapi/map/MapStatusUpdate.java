/*
 * Plain stand-in for the Baidu map SDK's status change: a (partial) MapStatus, or bounds to show,
 * whose centre becomes the map's centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final MapStatus mStatus;
    private final LatLngBounds mBounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        mStatus = status;
        mBounds = bounds;
    }

    MapStatus apply(MapStatus current) {
        if (mBounds != null) {
            return new MapStatus(mBounds.getCenter(), current.zoom, current.overlook, current.targetScreen);
        }
        return new MapStatus(mStatus.target != null ? mStatus.target : current.target,
                Float.isNaN(mStatus.zoom) ? current.zoom : mStatus.zoom,
                Float.isNaN(mStatus.overlook) ? current.overlook : mStatus.overlook,
                mStatus.targetScreen != null ? mStatus.targetScreen : current.targetScreen);
    }
}
