/*
 * Draws a driving route: a line through its points in the subclass's colour, with the subclass's
 * start and terminal markers at its two ends.
 */
package com.velrerel.carwash.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine mRouteLine = null;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();
        if (mRouteLine == null) {
            return overlayOptions;
        }
        List<LatLng> points = mRouteLine.getWayPoints();
        overlayOptions.add(new PolylineOptions().points(points).color(getLineColor()));
        overlayOptions.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
        overlayOptions.add(new MarkerOptions().position(points.get(points.size() - 1))
                .icon(getTerminalMarker()));
        return overlayOptions;
    }

    public abstract BitmapDescriptor getStartMarker();

    public abstract BitmapDescriptor getTerminalMarker();

    public abstract int getLineColor();

    /**
     * The route's markers do nothing when tapped; the tap goes on to the map's other listeners.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
