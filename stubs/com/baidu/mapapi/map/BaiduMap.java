/*
 * Plain stand-in for the Baidu map SDK's map controller. Nothing is drawn: it keeps in memory the
 * overlays added to it (markers with their extra Bundle, lines), the map status, the my-location
 * data and the bubble (InfoWindow), whose view it shows as a child of its MapView. A status change
 * applies at once and is told to the status-change listener. Marker-click listeners are kept in the
 * order they were set; a tap, simulated with clickMarker, goes to each in turn until one returns
 * true. getOverlays, getInfoWindow, getMapStatus and getLocationData let a test see the map.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    // Markers may be added from worker threads.
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> mMarkerClickListeners = new CopyOnWriteArrayList<>();
    private OnMapStatusChangeListener mMapStatusChangeListener;
    private MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), 12f, 0f, null);
    private InfoWindow mInfoWindow;
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (!mMarkerClickListeners.contains(listener)) {
            mMarkerClickListeners.add(listener);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mMapStatusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mMapStatus = update.apply(mMapStatus);
        if (mMapStatusChangeListener != null) {
            mMapStatusChangeListener.onMapStatusChangeStart(mMapStatus);
            mMapStatusChangeListener.onMapStatusChangeFinish(mMapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    /**
     * Removes every overlay and the bubble.
     */
    public void clear() {
        mOverlays.clear();
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.getView());
            mInfoWindow = null;
        }
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.getView());
        }
        mInfoWindow = infoWindow;
        View view = infoWindow.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mMapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    /**
     * A tap on the marker: each marker-click listener in turn until one returns true.
     */
    public boolean clickMarker(Marker marker) {
        for (OnMarkerClickListener listener : mMarkerClickListeners) {
            if (listener.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }
}
