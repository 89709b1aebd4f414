/*
 * Plain stand-in for the Baidu navigation SDK's entry point: hands out one instance of each
 * stand-in manager (engine, settings, speech, route planning, guidance).
 */
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {

    private static final IBaiduNaviManager sBaiduNaviManager = new IBaiduNaviManager();
    private static final IBNProfessionalNaviSettingManager sProfessionalNaviSettingManager =
            new IBNProfessionalNaviSettingManager();
    private static final IBNCommonSettingManager sCommonSettingManager = new IBNCommonSettingManager();
    private static final IBNTTSManager sTTSManager = new IBNTTSManager();
    private static final IBNRoutePlanManager sRoutePlanManager = new IBNRoutePlanManager();
    private static final IBNRouteGuideManager sRouteGuideManager = new IBNRouteGuideManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return sBaiduNaviManager;
    }

    public static IBNProfessionalNaviSettingManager getProfessionalNaviSettingManager() {
        return sProfessionalNaviSettingManager;
    }

    public static IBNCommonSettingManager getCommonSettingManager() {
        return sCommonSettingManager;
    }

    public static IBNTTSManager getTTSManager() {
        return sTTSManager;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return sRoutePlanManager;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return sRouteGuideManager;
    }
}
