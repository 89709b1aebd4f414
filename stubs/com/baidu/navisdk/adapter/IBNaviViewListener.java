/*
 * Plain stand-in for the Baidu navigation SDK's guidance-view listener. The guidance view here is a
 * plain empty View with no controls, so nothing calls it.
 */
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {

    enum Action {
    }

    void onZoomLevelChange(int zoomLevel);

    void onFullViewButtonClick(boolean isFullView);

    void onFullViewWindowClick(boolean isFullView);

    void onFloatViewClicked();

    void onNaviTurnClick();

    void onNaviBackClick();

    void onNaviSettingClick();

    void onMapClicked(double x, double y);

    void onMapMoved();

    void onRefreshBtnClick();

    void onMainInfoPanCLick();

    void onBottomBarClick(Action action);
}
