/*
 * Plain stand-in for the Baidu navigation SDK's guidance listener. No guidance runs here, so the
 * only call it gets is onNaviGuideEnd, when back ends the guidance (see IBNRouteGuideManager).
 */
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

public interface IBNaviListener {

    /**
     * Only DAY is declared in this enum, and MapStateMode and Action declare no constants, so any
     * code that names another of the SDK's values for these enums will not compile against this
     * stub.
     */
    enum DayNightMode {
        DAY
    }

    enum MapStateMode {
    }

    enum Action {
    }

    void onRoadNameUpdate(String roadName);

    void onRemainInfoUpdate(int remainDistance, int remainTime);

    void onGuideInfoUpdate(BNaviInfo naviInfo);

    void onLaneInfoUpdate(Action action, List<BNavLineItem> lineItems);

    void onYawingArriveViaPoint(int index);

    void onYawingSuccess();

    void onEnlargeMapUpdate(Action action, View view, String remainText, int progress, String roadName,
                            Bitmap turnIcon);

    void onLocationChange(BNaviLocation naviLocation);

    void onRoadConditionInfoUpdate(double progress, List<BNRoadCondition> roadConditions);

    void onOverSpeed(int speed, int limitSpeed);

    void onMapStateChange(MapStateMode mapStateMode);

    void onViaListRemainInfoUpdate(Message message);

    void onArriveDestination();

    void onArrivedWayPoint(int index);

    void onSpeedUpdate(int speed, int accuracy);

    void onStartYawing(String from);

    void onDayNightChanged(DayNightMode mode);

    void onNotificationShow(String status);

    void onNaviGuideEnd();

    void onFastExitWayInfoUpdate(Action action, String name, int distance, String id);

    void onHeavyTraffic();

    void onPreferChanged(int prefer);

    void onMainSideBridgeUpdate(int status);

    void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo);
}
