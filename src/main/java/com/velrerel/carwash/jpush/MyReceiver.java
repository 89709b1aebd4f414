/*
 * Handles JPush broadcast intents by action name. Registration, rich-push and connection events
 * are only logged, while received and opened notifications are acted on using the JSON string in
 * the EXTRA extra. A received type "3" notification shows its alert text through
 * MainActivity.showPop while MainActivity is in the foreground. An opened notification starts a
 * screen picked by type, or starts LaunchActivity with the raw JSON when MainActivity is not in
 * the foreground. Every broadcast first logs all its extras through printBundle, and any exception
 * from a missing bundle, bad JSON or a failed start ends handling with an error log line.
 */
package com.velrerel.carwash.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.LaunchActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.activity.WashSiteDetailActivity;
import com.velrerel.carwash.activity.WebViewActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // One try covers every branch, so an exception stops the rest of onReceive and is
        // logged by the catch. This includes printBundle failing on an intent that has no
        // extras.
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built on every broadcast, before the action is checked, because
            // the argument is evaluated before Logger.d runs.
            Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            // Actions are compared as literal strings. An action that matches none of them only
            // produces the Unhandled log line.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // Custom messages are logged, and the whole bundle is handed to
                // processCustomMessage.
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt returns 0 when the id extra is absent, so a logged 0 may mean no id was
                // sent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

                String json=bundle.getString("cn.jpush.android.EXTRA");
                // A null or non-JSON EXTRA throws here, which ends handling with nothing shown but
                // the error log line.
                JSONObject jsonObject=new JSONObject(json);
                // optString does not throw on a missing type, so such messages simply match no
                // branch.
                String type=jsonObject.optString("type");

                if(type.equals("3")){
                    Logger.d(TAG, json);

                    String content=bundle.getString("cn.jpush.android.ALERT");

                    // Only the ALERT text reaches the popup, and only while
                    // MainActivity.isForeground is true.
                    if(MainActivity.isForeground){
                        MainActivity.showPop(content);
                    }
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");
                String json=bundle.getString("cn.jpush.android.EXTRA");

                // This calls Log.d directly, so it is not governed by Logger's LOG_ENABLE switch.
                Log.d("content", json);

                JSONObject jsonObject=new JSONObject(json);
                String type=jsonObject.optString("type");

                // Foreground: "1" opens WashSiteDetailActivity with the id as car_site_id, "2"
                // opens CouponActivity, and "4" opens WebViewActivity with the id and web_type
                // "3". Any other type, including "3", starts nothing.
                if(MainActivity.isForeground == true){
                    if(type.equals("1")){
                        String id=jsonObject.optString("id");
                        Intent intent1=new Intent(context, WashSiteDetailActivity.class);
                        intent1.putExtra("car_site_id", id);
                        // A BroadcastReceiver's Context is not an Activity, so NEW_TASK is
                        // required for startActivity. CLEAR_TOP drops activities stacked above an
                        // existing instance.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }else if(type.equals("2")){
                        Intent intent1=new Intent(context, CouponActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }else if(type.equals("4")){
                        String id=jsonObject.optString("id");
                        Intent intent1=new Intent(context, WebViewActivity.class);
                        intent1.putExtra("id", id);
                        intent1.putExtra("web_type", "3");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                }else{
                    // Background: LaunchActivity receives the unparsed JSON under content and the
                    // notification text under message, and the type is not acted on here.
                    Intent mainLaunch = new Intent(context, LaunchActivity.class);
                    mainLaunch.putExtra("content", json);
                    mainLaunch.putExtra("message", bundle.getString("cn.jpush.android.ALERT"));
                    mainLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainLaunch);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent, so a missing value is logged as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Logger.e(TAG, "[MyReceiver] onReceive error: " + e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra, each starting with a newline, for the onReceive log. An empty
        // bundle yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id and connection flag are read with typed getters. EXTRA is
            // expanded as JSON, and every other key falls through to the generic get.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA is reported by its own log line and adds nothing to the dump.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON field becomes its own line tagged with the EXTRA key.
                    // For example, {"type":"3","id":"7"} yields two lines, [type - 3] and [id -
                    // 7], in the order keys() returns them.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Bad JSON logs this error and skips only the EXTRA entry. The loop keeps
                    // dumping the remaining keys.
                    Logger.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // String concatenation prints a null value as "null", so absent values do not
                // throw here.
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

	private void processCustomMessage(Context context, Bundle bundle) {
	}
}
