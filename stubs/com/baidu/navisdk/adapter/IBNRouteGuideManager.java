/*
 * Plain stand-in for the Baidu navigation SDK's guidance manager: onCreate gives the guide screen a
 * plain empty View, no guidance runs (so the navigation listeners get no updates), and back ends the
 * guidance, telling the navigation listener onNaviGuideEnd. The other lifecycle, key, permission
 * and result calls do nothing.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNaviResultInfo;
import com.baidu.navisdk.adapter.struct.RoadEventItem;

import java.util.ArrayList;
import java.util.List;

public class IBNRouteGuideManager {

    private IBNaviListener mNaviListener;
    private IBNaviViewListener mNaviViewListener;

    IBNRouteGuideManager() {
    }

    public View onCreate(Activity activity, BNGuideConfig config) {
        return new View(activity);
    }

    public void resetEndNodeInNavi(BNRoutePlanNode node) {
    }

    public void setNaviListener(IBNaviListener listener) {
        mNaviListener = listener;
    }

    public void setNaviViewListener(IBNaviViewListener listener) {
        mNaviViewListener = listener;
    }

    public BNaviResultInfo getNaviResultInfo() {
        return new BNaviResultInfo();
    }

    public List<RoadEventItem> getForwardRoadEvent() {
        return new ArrayList<>();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy(boolean isNaviEnd) {
        mNaviListener = null;
        mNaviViewListener = null;
    }

    public void onBackPressed(boolean isLandscape, boolean isNeedExit) {
        if (mNaviListener != null) {
            mNaviListener.onNaviGuideEnd();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
