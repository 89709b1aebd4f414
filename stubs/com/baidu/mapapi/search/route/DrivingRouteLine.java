/*
 * Plain stand-in for the Baidu search SDK's driving route: the points it passes, from start to end.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

    private final List<LatLng> mWayPoints;

    DrivingRouteLine(List<LatLng> wayPoints) {
        mWayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return mWayPoints;
    }
}
