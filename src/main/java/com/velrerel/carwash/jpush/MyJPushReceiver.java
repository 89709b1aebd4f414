/*
 * Receives JPush notification callbacks and turns them into app behaviour. When a notification
 * arrives, a type "3" message is shown as a popup through MainActivity while it is in the
 * foreground. When a notification is tapped, the app opens a screen chosen by the message type.
 * Both paths parse the notification's extras JSON into MsgModel with Gson, and both defer their
 * work by 500 ms onto the main looper, so they run on the UI thread after the callback has
 * returned. When MainActivity is not in the foreground, a tap hands the raw extras to
 * LaunchActivity instead of choosing a screen here.
 */
package com.velrerel.carwash.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.velrerel.carwash.activity.CouponActivity;
import com.velrerel.carwash.activity.LaunchActivity;
import com.velrerel.carwash.activity.MainActivity;
import com.velrerel.carwash.activity.MessageCenterActivity;
import com.velrerel.carwash.activity.WashSiteDetailActivity;
import com.velrerel.carwash.activity.WebViewActivity;
import com.google.gson.Gson;

public class MyJPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "JIGUANG-Example";

    /**
     * Only logs the alias that JPush reports after an alias set or delete, such as those requested
     * through JPushAliasUtils.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.i("极光推送","别名：" + jPushMessage.getAlias());
    }

    /**
     * Each override calls super first and then runs its own handling.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        handleReceivedMessage(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        handleClickMessage(context, notificationMessage);
    }

    /**
     * Unshown and dismissed notifications get no handling beyond the default.
     */
    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
        super.onNotifyMessageUnShow(context, message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
    }

    //收到通知后的处理
    private void handleReceivedMessage(final Context context,final NotificationMessage notificationMessage){
        // Runs on the main thread 500 ms later, so MainActivity.isForeground is read at that
        // moment rather than when the callback fired.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    String notificationExtras = notificationMessage.notificationExtras;
                    String content = notificationMessage.notificationContent;
                    // Without extras there is no type to dispatch on, so the message is dropped
                    // before anything is logged.
                    if (TextUtils.isEmpty(notificationExtras)) {
                        return;
                    }
                    Log.i("极光推送","收到通知回调notificationExtras：" + notificationExtras);
                    Log.i("极光推送","收到通知回调notificationContent：" + content);
                    try {
                        // A malformed extras string throws here and is caught by the inner
                        // handler, which prints the stack trace. Only type "3" goes any further.
                        MsgModel msgModel = new Gson().fromJson(notificationExtras,MsgModel.class);
                        String type = msgModel.getType();
                        if(TextUtils.equals(type,"3")){
                            Logger.d(TAG, notificationExtras);
                            // The popup shows the visible notification text, not the extras. When
                            // MainActivity is not in the foreground, nothing more happens.
                            if(MainActivity.isForeground){
                                MainActivity.showPop(content);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        },500);
    }

    //响应通知的逻辑
    private void handleClickMessage(final Context context,final NotificationMessage notificationMessage){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String notificationExtras = notificationMessage.notificationExtras;
                Log.i("极光推送","点击通知回调notificationExtras：" + notificationExtras);
                // An empty extras string ends tap handling before any parse, so no screen opens.
                if (TextUtils.isEmpty(notificationExtras)) {
                    return;
                }
                try {

                    Log.d("content", notificationExtras);

                    // Any exception from parsing or from starting an activity lands in the catch
                    // below, which prints its stack trace, and the tap then opens nothing.
                    MsgModel msgModel = new Gson().fromJson(notificationExtras,MsgModel.class);
                    String type = msgModel.getType();

                    // Foreground case: the type picks the screen. For example, type "1" opens
                    // WashSiteDetailActivity with the message id as car_site_id. A type outside
                    // "1" to "4" starts nothing.
                    if(MainActivity.isForeground == true){
                        if(TextUtils.equals(type,"1")){
                            String id = msgModel.getId();
                            Intent intent =new Intent(context, WashSiteDetailActivity.class);
                            intent.putExtra("car_site_id", id);
                            // NEW_TASK lets startActivity work from a receiver's non-Activity
                            // context. CLEAR_TOP drops any activities stacked above an existing
                            // instance of the target.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else if(TextUtils.equals(type,"2")){
                            Intent intent =new Intent(context, CouponActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else if(TextUtils.equals(type,"3")){
                            Intent intent =new Intent(context, MessageCenterActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }else if(TextUtils.equals(type,"4")){
                            String id = msgModel.getId();
                            Intent intent =new Intent(context, WebViewActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("web_type", "3");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }else{
                        // App not in the foreground: the whole extras JSON goes to LaunchActivity
                        // under content and the notification text under message, and the type is
                        // not acted on here.
                        Intent mainLaunch = new Intent(context, LaunchActivity.class);
                        mainLaunch.putExtra("content", notificationExtras);
                        mainLaunch.putExtra("message", notificationMessage.notificationContent);
                        mainLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mainLaunch);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },500);

    }
}
