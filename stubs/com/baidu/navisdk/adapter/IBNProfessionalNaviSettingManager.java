/*
 * Plain stand-in for the Baidu navigation SDK's guidance display settings: there is no guidance
 * display here, so every setting is accepted and does nothing.
 */
package com.baidu.navisdk.adapter;

public class IBNProfessionalNaviSettingManager {

    IBNProfessionalNaviSettingManager() {
    }

    public void setGuideViewMode(int mode, int source) {
    }

    public void setDayNightMode(int mode, int source) {
    }

    public void setFullViewMode(int mode, int source) {
    }

    public void setAutoScale(boolean enable, int source) {
    }

    public void setRoadNameEnable(boolean enable) {
    }

    public void setLaneLineEnable(boolean enable) {
    }

    public void setMeasurementEnable(boolean enable) {
    }

    public void setHighwayEnable(boolean enable) {
    }

    public void setShowMainAuxiliaryOrBridge(boolean show) {
    }

    public void enableBottomBarOpen(boolean enable) {
    }

    public void setRoadConditionButtonVisible(boolean visible) {
    }

    public void setVoiceButtonVisible(boolean visible) {
    }

    public void setRefreshButtonVisible(boolean visible) {
    }

    public void setZoomButtonVisible(boolean visible) {
    }
}
