/*
 * Plain stand-in for the Baidu navigation SDK's common settings: the route planner here answers one
 * route, so the multi-route switch does nothing.
 */
package com.baidu.navisdk.adapter;

public class IBNCommonSettingManager {

    IBNCommonSettingManager() {
    }

    public void setMultiRouteEnable(boolean enable) {
    }
}
