/*
 * Stand-in for the Alipay SDK's payment call. No payment can be made here, so every order is
 * answered as not paid (resultStatus 6001); the order string handed over is kept for anyone who
 * checks it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sLastOrder;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        sLastOrder = orderInfo;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }

    /** The last order string handed over, null when none. */
    public static String getLastOrder() {
        return sLastOrder;
    }
}
