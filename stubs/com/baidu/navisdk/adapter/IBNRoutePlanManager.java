/*
 * Plain stand-in for the Baidu navigation SDK's route planner: planning always succeeds, and the
 * caller's handler gets the "ready to navigate" message (what 8000).
 */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {

    IBNRoutePlanManager() {
    }

    public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
        handler.sendEmptyMessage(8000);
    }
}
