/*
 * The navigation SDK's speech keys, and the step from a planned route (BDNaviActivity) to the
 * guide screen (BNGuideActivity).
 */
package com.velrerel.carwash.utils.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.velrerel.carwash.activity.BDNaviActivity;
import com.velrerel.carwash.activity.BNGuideActivity;

public class BNDemoUtils {

    private static final String TTS_APP_ID = "YOUR_TTS_APP_ID";
    private static final String TTS_APP_KEY = "YOUR_TTS_APP_KEY";
    private static final String TTS_SECRET_KEY = "YOUR_TTS_SECRET_KEY";
    private static final String AUDIO_KEY = "YOUR_AUDIO_KEY";

    public static String getTTSAppID() {
        return TTS_APP_ID;
    }

    public static String getTTSAppKey() {
        return TTS_APP_KEY;
    }

    public static String getTTSsecretKey() {
        return TTS_SECRET_KEY;
    }

    public static String getAudioKey() {
        return AUDIO_KEY;
    }

    /**
     * Opens the guide screen with the planned route's end node (the activity's end_lat/end_lng
     * extras) under routePlanNode.
     */
    public static void gotoNavi(Activity activity) {
        Intent intent = activity.getIntent();
        BNRoutePlanNode endNode = new BNRoutePlanNode.Builder()
                .latitude(intent.getDoubleExtra(BDNaviActivity.END_LAT, 0))
                .longitude(intent.getDoubleExtra(BDNaviActivity.END_LNG, 0)).build();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BDNaviActivity.ROUTE_PLAN_NODE, endNode);
        activity.startActivity(new Intent(activity, BNGuideActivity.class).putExtras(bundle));
    }
}
