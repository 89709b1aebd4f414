/*
 * Plain stand-in for the Baidu map SDK's map view: an empty FrameLayout (so layouts can hold it)
 * that draws no map. Its BaiduMap keeps the map's content in memory; the only thing it puts on
 * screen is the bubble (InfoWindow) view, as a child of this view. The controls and lifecycle calls
 * do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private BaiduMap mMap;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        if (mMap == null) {
            mMap = new BaiduMap(this);
        }
        return mMap;
    }

    public void showScaleControl(boolean show) {
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
