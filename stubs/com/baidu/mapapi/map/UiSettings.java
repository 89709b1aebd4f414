/*
 * Plain stand-in for the Baidu map SDK's gesture settings: there are no gestures here, so it only
 * records what was switched on or off.
 */
package com.baidu.mapapi.map;

public class UiSettings {

    private boolean mAllGesturesEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;
    private boolean mRotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
        mOverlookingGesturesEnabled = enabled;
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
