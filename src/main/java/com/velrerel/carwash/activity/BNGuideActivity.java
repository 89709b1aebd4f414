/*
 * Hosts the turn-by-turn guidance screen of the navigation SDK. onCreate prepares a transparent,
 * full-screen window and asks the route guide manager to build the guidance view, which becomes
 * the content view. It can replace the destination with a node passed in the intent, then
 * registers the SDK's navigation, view and speech listeners. Navigation callbacks push the road
 * name, remaining distance and time, and guide info into a GuidePop, which appears over the
 * guidance view when the main info panel is tapped. Every lifecycle, key, permission and result
 * callback is forwarded to the same manager, and onDestroy tears it down and clears the speech
 * listeners.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;
import com.baidu.navisdk.adapter.struct.BNaviResultInfo;
import com.baidu.navisdk.adapter.struct.RoadEventItem;
import com.velrerel.carwash.control.BNEventHandler;
import com.velrerel.carwash.view.pop.GuidePop;

import java.util.List;

/**
 * 诱导页面
 */
public class BNGuideActivity extends FragmentActivity {

    /**
     * Full class name used as the log tag for the navigation callbacks; the speech callbacks log
     * under their own fixed tag instead.
     */
    private static final String TAG = BNGuideActivity.class.getName();
    /**
     * Obtained from the factory in onCreate and used by every forwarded callback; onDestroy sets
     * it to null, so it is only valid between those two calls.
     */
    private IBNRouteGuideManager mRouteGuideManager;
    /**
     * Only assigned here and never changed, so supportFullScreen always treats the screen as day
     * mode and adds the light status bar flag.
     */
    private IBNaviListener.DayNightMode mMode = IBNaviListener.DayNightMode.DAY;

    /**
     * Guidance view returned by the SDK and the anchor that guidePop is shown against.
     */
    View view;

    /**
     * Popup that collects the road name, remaining distance and time, and guide info from the
     * navigation callbacks.
     */
    GuidePop guidePop;

    /**
     * Last remaining distance reported by onRemainInfoUpdate.
     */
    private int curRemainDistance;
    /**
     * Starts at -1 and is reset to -1 each time onStartYawing reports that a reroute begins.
     */
    private int overSpeedDistance = -1;

    /**
     * Destination node read from the intent extras in onCreate; stays null when the intent carries
     * no extras.
     */
    private BNRoutePlanNode mBNRoutePlanNode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before the SDK builds its view. The result, always true, is handed
        // to the SDK under is_support_full_screen to tell it the window extends under the status
        // bar.
        boolean fullScreen = supportFullScreen();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Bundle params = new Bundle();
        params.putBoolean("is_support_full_screen", fullScreen);

        // routeGuideEvent fetches the manager from the factory again rather than reading this
        // field.
        this.mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        BNGuideConfig config = new BNGuideConfig.Builder()
                .params(params).build();

        // The SDK creates the guidance view; when it returns null, no content view is set.
        view = mRouteGuideManager.onCreate(this, config);
        if (view != null) {
            setContentView(view);
        }

        // Created before the listeners are registered, because the navigation callbacks write
        // straight into it.
        guidePop = new GuidePop(this);

        // When extras exist, the serializable routePlanNode replaces the end node of the running
        // navigation; without extras the planned destination is kept.
        if (intent != null) {
            Bundle bundle2 = intent.getExtras();
            if (bundle2 != null) {
                mBNRoutePlanNode = (BNRoutePlanNode) bundle2.getSerializable("routePlanNode");
                mRouteGuideManager.resetEndNodeInNavi(mBNRoutePlanNode);
            }
        }
        // Listeners are registered last, once the guidance view and guidePop both exist.
        initTTSListener();
        routeGuideEvent();
    }

    /**
     * Registers the navigation listener, which fills guidePop and finishes the activity when
     * guidance ends, and the view listener, which handles float-window and info-panel taps.
     * Callbacks with empty bodies do nothing.
     */
    private void routeGuideEvent() {
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
            @Override
            public void onRoadNameUpdate(String roadname) {
                guidePop.setdata(roadname);
            }

            @Override
            public void onRemainInfoUpdate(int remaindistance, int remainTime) {
                // Distance and time go to the popup together, and the distance is also kept in
                // curRemainDistance.
                guidePop.setdata(remaindistance, remainTime);
                curRemainDistance = remaindistance;
            }

            @Override
            public void onGuideInfoUpdate(BNaviInfo naviInfo) {
                guidePop.setdata(naviInfo);
            }

            @Override
            public void onLaneInfoUpdate(Action action, List<BNavLineItem> bnavLineItems) {
                if (bnavLineItems != null) {
                    //车道信息回调
                }
            }

            @Override
            public void onYawingArriveViaPoint(int index) {

            }

            @Override
            public void onYawingSuccess() {

            }

            @Override
            public void onEnlargeMapUpdate(Action action, View view, String s, int i, String s1, Bitmap bitmap) {

            }

            @Override
            public void onLocationChange(BNaviLocation naviLocation) {

            }

            @Override
            public void onRoadConditionInfoUpdate(double v, List<BNRoadCondition> roadConditionInfoList) {

            }

            @Override
            public void onOverSpeed(int overSpeed, int limitSpeed) {
                // Shows the same short toast on every over-speed report; neither speed value is
                // displayed.
                Toast.makeText(BNGuideActivity.this, "超速回调！！！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMapStateChange(MapStateMode mapStateMode) {

            }

            @Override
            public void onViaListRemainInfoUpdate(Message message) {

            }

            @Override
            public void onArriveDestination() {
                // On arrival, the trip summary is read from the manager and its toString is shown
                // as a toast; the activity stays open.
                BNaviResultInfo naviResultInfo = BaiduNaviManagerFactory.getRouteGuideManager().getNaviResultInfo();
                Toast.makeText(BNGuideActivity.this, "导航结算数据: " + naviResultInfo.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onArrivedWayPoint(int index) {

            }

            @Override
            public void onSpeedUpdate(int speed, int accuracy) {

            }

            @Override
            public void onStartYawing(String from) {
                // A reroute resets overSpeedDistance and logs each upcoming road event with its
                // type and coordinates; a null or empty list logs only the marker line.
                overSpeedDistance = -1;
                List<RoadEventItem> roadEventItems = BaiduNaviManagerFactory.getRouteGuideManager().getForwardRoadEvent();
                Log.i(TAG, "onStartYawing==");
                if (roadEventItems != null && roadEventItems.size() > 0) {
                    for (int i = 0; i < roadEventItems.size(); i++) {
                        RoadEventItem roadEventItem = roadEventItems.get(i);
                        Log.i(TAG, "roadEvent eventType==" + roadEventItem.roadEventType + ", eventTypeStr=" + roadEventItem.roadEventTypeStr + ", longitude=" + roadEventItem.longitude + ", latitude=" + roadEventItem.latitude);
                    }
                }
            }

            @Override
            public void onDayNightChanged(DayNightMode dayNightMode) {

            }

            @Override
            public void onNotificationShow(String status) {
                Log.e(TAG, status);
            }

            @Override
            public void onNaviGuideEnd() {
                // This is the only call to finish in the activity; onBackPressed does not call
                // super.
                finish();
            }

            @Override
            public void onFastExitWayInfoUpdate(Action action, String s, int i, String s1) {

            }

            @Override
            public void onHeavyTraffic() {
                Log.e(TAG, "onHeavyTraffic");
            }

            @Override
            public void onPreferChanged(int prefer) {

            }

            @Override
            public void onMainSideBridgeUpdate(int status) {

            }

            @Override
            public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {

            }
        });
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new IBNaviViewListener() {
            @Override
            public void onZoomLevelChange(int zoomLevel) {

            }

            @Override
            public void onFullViewButtonClick(boolean isFulView) {

            }

            @Override
            public void onFullViewWindowClick(boolean isFullView) {

            }

            @Override
            public void onFloatViewClicked() {
                // Tapping the floating view relaunches this activity by class name with NEW_TASK
                // and RESET_TASK_IF_NEEDED, bringing the guidance screen back to the front; a
                // ClassNotFoundException is only printed.
                try {
                    Intent intent = new Intent();
                    intent.setPackage(BNGuideActivity.this.getPackageName());
                    intent.setClass(BNGuideActivity.this, Class.forName(BNGuideActivity.class.getName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    BNGuideActivity.this.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNaviTurnClick() {

            }

            @Override
            public void onNaviBackClick() {
                Log.e(TAG, "onNaviBackClick");
            }

            @Override
            public void onNaviSettingClick() {
                Log.e(TAG, "onNaviSettingClick");
            }

            @Override
            public void onMapClicked(double v, double v1) {

            }

            @Override
            public void onMapMoved() {
                Log.e(TAG, "onMapMoved");
            }

            @Override
            public void onRefreshBtnClick() {

            }

            @Override
            public void onMainInfoPanCLick() {
                // Shows the popup at the bottom centre of the guidance view with zero offsets.
                guidePop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

            @Override
            public void onBottomBarClick(Action action) {

            }
        });
    }

    /**
     * Speech playback callbacks and handler messages are only logged; the handler uses the main
     * looper, so its messages are handled on the UI thread.
     */
    private void initTTSListener() {
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {
            @Override
            public void onPlayStart() {
                Log.e("BNSDKDemo", "ttsCallback.onPlayStart");
            }

            @Override
            public void onPlayEnd(String speechId) {
                Log.e("BNSDKDemo", "ttsCallback.onPlayEnd");
            }

            @Override
            public void onPlayError(int code, String message) {
                Log.e("BNSDKDemo", "ttsCallback.onPlayError");
            }
        });
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        Log.e("BNSDKDemo", "ttsHandler.msg.what=" + msg.what);
                    }
                }
        );
    }

    /**
     * Clears both speech callbacks so the TTS manager no longer calls into this activity after it
     * is destroyed.
     */
    private void unInitTTSListener() {
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(null);
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and then the matching manager method.
        this.mRouteGuideManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen on only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mRouteGuideManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mRouteGuideManager.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.mRouteGuideManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Order matters: the SDK view is destroyed, the TTS listeners are cleared and the manager
        // field is dropped, then the activity leaves BDNaviActivity.activityList and
        // BNEventHandler disposes its dialog. The guide popup is closed with its window.
        guidePop.dismiss();
        super.onDestroy();
        this.mRouteGuideManager.onDestroy(false);
        unInitTTSListener();
        this.mRouteGuideManager = null;
        BDNaviActivity.activityList.remove(this);
        BNEventHandler.getInstance().disposeDialog();
    }

    @Override
    public void onBackPressed() {
        // The back key goes only to the SDK without calling super, so pressing back never finishes
        // the activity directly.
        this.mRouteGuideManager.onBackPressed(false, true);
    }

    /**
     * The empty override ignores every orientation request made through this activity.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.mRouteGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees each key first; only keys it does not consume fall through to the default
        // handling.
        return this.mRouteGuideManager.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }


    /**
     * Makes the status bar transparent and extends the layout beneath it with stable insets. The
     * light status bar flag is OR'd into the current visibility rather than replacing it, and the
     * method always returns true.
     */
    private boolean supportFullScreen() {
        Window window = getWindow();

        //透明状态栏，布局延伸到状态栏下
        window.setStatusBarColor(Color.TRANSPARENT);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        if (mMode == IBNaviListener.DayNightMode.DAY) {
            uiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(uiVisibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission and activity results are forwarded to the manager after the default handling.
        this.mRouteGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mRouteGuideManager.onActivityResult(requestCode, resultCode, data);
    }
}
