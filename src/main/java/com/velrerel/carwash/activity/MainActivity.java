/*
 * Runs the home screen of a car-wash app: a Baidu map showing the user's location, nearby wash
 * sites as markers, and a driving route to a chosen site. Startup runs three chains in parallel:
 * location permission leads to a location client whose first fix loads wash sites and plans a
 * route to the first usable one; a timestamp request leads to a version check that can download
 * and install a new APK; and a notification payload in the launch intent can open another screen.
 * A collapsible bottom panel moves the map's focus point and a centre pin between two screen
 * positions. Several results are shared through fields: the last fix, the route overlay and the
 * download notification views.
 */
package com.velrerel.carwash.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.velrerel.carwash.BaseApplication;
import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.overlayutil.DrivingRouteOverlay;
import com.velrerel.carwash.overlayutil.OverlayManager;
import com.velrerel.carwash.response.BaseResponse;
import com.velrerel.carwash.response.CarWasherListResponse;
import com.velrerel.carwash.response.MarqueeTextResponse;
import com.velrerel.carwash.response.VersionResponse;
import com.velrerel.carwash.utils.AnimationUtils;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.BitmapUtils;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.NumFormatUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.utils.download.AppUtils;
import com.velrerel.carwash.utils.download.BGADownloadProgressEvent;
import com.velrerel.carwash.utils.download.BGAUpgradeUtil;
import com.velrerel.carwash.view.HomeBackView;
import com.velrerel.carwash.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the marker-click handler and the route-plan listener, so route results from
 * mSearch arrive in this same instance.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
        OnGetRoutePlanResultListener {

    /**
     * Map controller obtained from mMapView in initViews; every overlay, marker and camera change
     * goes through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Passed as the heading of the location dot; nothing in this class assigns it, so it stays 0.
     */
    private int mCurrentDirection = 0;
    private MapView mMapView;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Geographic centre of the map, refreshed whenever a pan or zoom finishes; mLocationLat and
     * mLocationLng hold the device fix instead.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private MyLocationData locData;
    private float direction;
    private VersionResponse mVersionResponse;
    private RemoteViews remoteViews;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private ImageView mLocationIcon;
    private LinearLayout mBottomView;
    private ImageView mHomeArrow;
    private LinearLayout mRightLayout;
    /**
     * Latitude of the latest location fix; it stays 0.0 until the first fix arrives, and routes
     * and navigation start from here.
     */
    private double mLocationLat;
    private double mLocationLng;
    private String content;
    private String message;

    /**
     * Set in onCreate and cleared in onDestroy, so it is true only while a MainActivity instance
     * exists.
     */
    public static boolean isForeground = false;//是否前台

    private static final String PACKAGE_URL_SCHEME = "package:";

    RoutePlanSearch mSearch;
    OverlayManager mRouteOverlay = null;

    /**
     * Static reference to the most recently created instance, used by the static showPop to get a
     * context for its dialog; cleared in onDestroy with isForeground.
     */
    private static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isForeground = true;
        mContext = this;

        // The offline check only warns; startup continues and the requests below run whatever the
        // network state.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToastCenter("请检查网络");
        }

        // Passing false means a refusal here stays silent, whereas the locate button passes true
        // to show the settings dialog.
        requestLocationPermissions(false);
        // Starts the timestamp request, whose success in turn triggers the version check.
        getTimestamp();

        initViews();

        // Runs last, so the home screen is already set up when a notification payload sends the
        // user to another screen.
        jpushView();

    }

    /**
     * 弹出推送消息
     */
    public static void showPop(String message) {
        // Uses the static mContext, so the confirm dialog opens on the latest MainActivity
        // instance.
        PromptUtils.showConfirm(mContext, "", message, "", "");
    }

    /**
     * 页面跳转
     */
    private void jpushView() {

        // Both extras come from the launching intent: "content" is a JSON payload and "message" is
        // the text shown for type 3.
        content = getIntent().getStringExtra("content");
        message = getIntent().getStringExtra("message");

        // With no payload nothing happens; malformed JSON goes to the catch below and is only
        // printed.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);

                // optString yields an empty string for a missing key, so equals never meets null;
                // an unknown type matches no branch and does nothing.
                String type = jsonObject.optString("type");
                if (type.equals("1")) {
                    String car_site_id = jsonObject.optString("id");

                    Intent intent = new Intent(MainActivity.this, WashSiteDetailActivity.class);
                    intent.putExtra("car_site_id", car_site_id);
                    // NEW_TASK with CLEAR_TOP clears any activities above an existing instance of
                    // the target before it is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (type.equals("2")) {

                    Intent intent = new Intent(MainActivity.this, CouponActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (type.equals("3")) {

                    // Type 3 opens no screen; it only shows the push text in a dialog over this
                    // activity.
                    PromptUtils.showConfirm(MainActivity.this, "", message, "", "");

                } else if (type.equals("4")) {

                    // Type 4 sends the payload id to WebViewActivity with web_type "3".
                    String id = jsonObject.optString("id");

                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("web_type", "3");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     */
    private void initViews() {

        // The title bar may be absent from this layout, hence the null check; the home screen
        // hides its back button.
        if (mTitleView != null) {
            mTitleView.setTitleName(getResources().getString(R.string
                    .reasons_car_wash));
            mTitleView.setBackShow(false);
        }

        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();

        UiSettings uiSettings = mBaiduMap.getUiSettings();

        // All gestures are enabled first, then tilt and rotation are switched off, leaving pan and
        // zoom.
        uiSettings.setAllGesturesEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        //取消显示缩放比例条
        mMapView.showScaleControl(false);
        //取消显示缩放按钮
        mMapView.showZoomControls(false);

        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();

        //测量视图用的 MeasureSpec
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let each view report its natural size before layout has run.
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED);

        mRightLayout = findViewById(R.id.right_layout);
        mBottomView = findViewById(R.id.bottom_view);
        mHomeArrow = findViewById(R.id.home_arrow);
        mLocationIcon = findViewById(R.id.location_icon);

        // These early measure calls are what make getMeasuredWidth and getMeasuredHeight usable in
        // onResume, the arrow handler, the location listener and the map offset methods before the
        // first layout pass.
        mLocationIcon.measure(widthSpec, heightSpec);
        mBottomView.measure(widthSpec, heightSpec);
        mHomeArrow.measure(widthSpec, heightSpec);
        mRightLayout.measure(widthSpec, heightSpec);

        findViewById(R.id.user).setOnClickListener(this);
        findViewById(R.id.scan_wash).setOnClickListener(this);
        findViewById(R.id.order).setOnClickListener(this);
        findViewById(R.id.get_location).setOnClickListener(this);
        findViewById(R.id.bigejian).setOnClickListener(this);
        findViewById(R.id.kefu).setOnClickListener(this);
        findViewById(R.id.home_arrow).setOnClickListener(this);
        findViewById(R.id.get_give).setOnClickListener(this);
        // The marquee request starts during setup and shows a blocking progress dialog until it
        // finishes or fails.
        getMarqueeText();

        // The map keeps each marker listener it is given: the route overlay that
        // onGetDrivingRouteResult adds later declines site markers, so they still reach this one.
        mBaiduMap.setOnMarkerClickListener(this);
        //设置路线规划结果监听
        mSearch.setOnGetRoutePlanResultListener(this);

    }

    /**
     * 首页跑马灯文字
     */
    private void getMarqueeText() {
        // The dialog is dismissed in both onCompleted and onError, so it closes however the
        // request ends.
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        // The same count is sent to the server and used below as the number of times the message
        // is repeated.
        int total = 10;
        jsonObject.addProperty("total", total);
        ApiManager.getApiService().getMarqueeText(SignManager.getMap(jsonObject
                .toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MarqueeTextResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(MarqueeTextResponse marqueeTextResponse) {
                        TextView textView = (TextView) findViewById(R.id
                                .marqueeTextView);
                        // When the server sends no message the view becomes INVISIBLE, which keeps
                        // its space in the layout.
                        if (marqueeTextResponse.data.msg != null) {
                            //设置选中焦点
                            textView.setSelected(true);

                            // Repeats the message total times with a run of spaces between copies,
                            // so "A" becomes "A       A       ..." ten times, giving a long
                            // scrolling strip; setSelected(true) above is what lets a marquee
                            // TextView start scrolling.
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < total; i++) {
                                builder.append(marqueeTextResponse.data.msg);
                                builder.append("       ");
                            }
                            textView.setText(builder.toString());
                        } else {
                            textView.setVisibility(View.INVISIBLE);
                        }


                    }
                });
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermissions(final boolean showTips) {
        // Time of the last prompt in epoch milliseconds, read from preferences; it is written just
        // before each prompt, so the prompt runs at most once a day unless permission is already
        // held.
        long last_time = SharedPreferencesUtil.getInstance(this).getLongValue
                ("requestLocationPermissions");
        long now_time = Calendar.getInstance().getTimeInMillis();

        // The system request runs if permission is already granted or at least 24 hours have
        // passed since the last prompt. Example: permission missing and the last prompt 10 hours
        // ago, so neither holds and the else branch runs, showing the dialog only when showTips is
        // true.
        if (AndPermission.hasPermissions(this, new String[]{Manifest
                .permission.ACCESS_COARSE_LOCATION, Manifest.permission
                .ACCESS_FINE_LOCATION}) || now_time - last_time >= (24 * 60 * 60 * 1000)) {
            //一天提示一次
            SharedPreferencesUtil.getInstance(this).setLongValue
                    ("requestLocationPermissions", now_time);
            //授权
            AndPermission.with(BaseApplication.getBaseApplication())
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                            .ACCESS_FINE_LOCATION)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Once granted, location tracking starts and the chain to site loading
                            // begins.
                            getLocation();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A refusal is silent on startup but shows the settings dialog when
                            // the user pressed the locate button.
                            if (showTips) {
                                showMissingPermissionDialog();
                            }
                        }
                    }).start();
        } else {
            // Inside the daily cooldown with no permission no prompt appears; only the settings
            // dialog is offered, and only when asked for.
            if (showTips) {
                showMissingPermissionDialog();
            }
        }
    }


    /**
     * 显示提示信息
     */
    public void showMissingPermissionDialog() {
        // The only way forward from here is the system settings page, since the runtime prompt may
        // have been refused or skipped.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您已拒绝或未授予定位权限\n请点击\"设置\"-\"权限\"-打开所需权限。");

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        // Opens the system details page for this package; the Uri takes the form "package:"
        // followed by the package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Only hands the result on to the superclass; permission results here are delivered through
     * AndPermission's callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // The map view follows the activity lifecycle: resumed here, paused in onPause, destroyed
        // in onDestroy.
        mMapView.onResume();

        super.onResume();
        // The background view is sized from the heights measured in initViews, so the panel and
        // arrow must be measured before this point.
        final HomeBackView homeBackView = new HomeBackView(this, mBottomView.getMeasuredHeight(), mHomeArrow.getMeasuredHeight());
        homeBackView.invalidate();
        // Renders the view to a bitmap the width of the screen and the panel's height, then uses
        // that bitmap as the panel's background.
        mBottomView.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.convertViewToBitmap
                (homeBackView, DisplayUtils.getDisplayWidth(), mBottomView.getMeasuredHeight())));
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centres the pin horizontally and puts its bottom edge at the middle of the area above
        // the panel. Example: screen height 1920, panel 600, icon 80 gives a top margin of
        // (1920-600)/2-80 = 580, so the icon ends at 660, the same y as the map focus point used
        // when the panel is open.
        locationParams.setMargins(DisplayUtils.getDisplayWidth() / 2 - mLocationIcon.getMeasuredWidth() / 2,
                (DisplayUtils.getDisplayHeight() - mBottomView.getMeasuredHeight()) / 2 -
                        mLocationIcon.getMeasuredHeight(), 0, 0);
        mLocationIcon.setLayoutParams(locationParams);

    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client exists only after permission was granted and getLocation ran, hence the null
        // check.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // The location layer is switched off before the map view is destroyed, then the route
        // search is released.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();

        //在activity执行onDestroy时释放搜索
        if (mSearch != null) {
            mSearch.destroy();
        }
        // Cleared here and set in onCreate, keeping the flag in step with this instance's
        // lifetime.
        isForeground = false;
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches all buttons registered in initViews; unknown ids fall to the empty default.
        switch (v.getId()) {

            case R.id.user: {//个人中心
                // Without a login the user goes to LoginActivity, and "from"="user" tells that
                // screen where the user came from.
                if (UserManager.isUserLogin()) {
                    startActivity(new Intent(this, UserCenterActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class).putExtra("from", "user"));
                }
            }
            break;
            case R.id.scan_wash:
                // The scanner opens only once camera permission is granted; a refusal shows a
                // toast asking the user to enable it by hand.
                AndPermission.with(BaseApplication.getBaseApplication())
                        .runtime()
                        .permission(Manifest.permission.CAMERA)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                startActivity(new Intent(MainActivity.this, CaptureActivity.class));
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                PromptUtils.showToast("请手动打开相机权限");
                            }
                        }).start();

                break;
            case R.id.order:
                startActivity(new Intent(this, WashSiteActivity.class));
                break;
            case R.id.get_location:
                // true means a refusal or cooldown shows the settings dialog, unlike the silent
                // startup call.
                requestLocationPermissions(true);
                break;
            case R.id.bigejian:
                bigejian();
                break;
            case R.id.kefu:
                kefu();
                break;
            case R.id.get_give:
                startActivity(new Intent(this, GetGiveActivity.class));
                break;
            case R.id.home_arrow:
                // Toggles the panel. Collapsing slides the panel and right column down by panel
                // height minus arrow height, so only the arrow strip stays visible; expanding
                // animates them back to 0. Example: panel 600 and arrow 80 move both views by 520.
                if (mBottomViewShow) {
                    mHomeArrow.setSelected(true);
                    mBottomViewShow = false;

                    AnimationUtils.objectAnimatorTranslateY(mBottomView, 0f, mBottomView
                            .getMeasuredHeight() - mHomeArrow.getMeasuredHeight());
                    AnimationUtils.objectAnimatorTranslateY(mRightLayout, 0f, mBottomView
                            .getMeasuredHeight() - mHomeArrow.getMeasuredHeight());
                    // Collapsing gives the map more height, so the focus point and pin move to the
                    // middle of the screen above the arrow strip.
                    mapOffsetCenter();

                } else {
                    mHomeArrow.setSelected(false);
                    mBottomViewShow = true;

                    AnimationUtils.objectAnimatorTranslateY(mBottomView, (float) (mBottomView
                            .getMeasuredHeight() - mHomeArrow.getMeasuredHeight()), 0f);
                    AnimationUtils.objectAnimatorTranslateY(mRightLayout, (float) (mBottomView
                            .getMeasuredHeight() - mHomeArrow.getMeasuredHeight()), 0f);
                    // Expanding moves the focus point back to the middle of the area above the
                    // full panel.
                    mapOffsetTop();
                }
                break;
            default: {
                break;
            }
        }

    }

    /**
     * Loads the server time; no version check happens if this request fails, because getVersion is
     * called only from onNext.
     */
    public void getTimestamp() {
        ApiManager.getApiService().getTimestamp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // SignManager keeps the server time only when one is present, and later
                        // signed requests are built after this step.
                        if (!TextUtils.isEmpty(baseResponse.time)) {
                            SignManager.saveTime(baseResponse.time);
                        }
                        // Runs even when time is empty, so the version check depends only on this
                        // request succeeding.
                        getVersion();
                    }
                });
    }

    /**
     * 是否显示底部视图
     */
    private boolean mBottomViewShow = true;
    /**
     * 判断是否需要切换路线
     */
    private boolean mIsDrivingRoute = true;

    /**
     * 实现定位回调
     * 注册百度定位SDK监听
     */
    public class MyLocationListener implements BDLocationListener {

        /**
         * Each fix updates the stored position and the map's location dot; only the first fix
         * after getLocation moves the camera and loads sites. A null fix or a destroyed map view
         * is ignored.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }

            // Stored for later route planning and navigation, which start from these fields rather
            // than asking the client again.
            mLocationLat = location.getLatitude();
            mLocationLng = location.getLongitude();

            // Accuracy radius and coordinates come from the fix, and the heading is
            // mCurrentDirection, which stays 0 here.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Feeds the location layer that getLocation enabled, moving the user's dot.
            mBaiduMap.setMyLocationData(locData);
            //存储当前位置数据
            LocationDataManager.setLatlng(location.getLatitude(), location.getLongitude(),
                    location.getAddrStr());

            // getLocation resets this flag, so a new fix after the locate button recentres and
            // reloads sites again.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom 15 on the fix, placed at the same screen point the pin marks: the middle of
                // the area above the panel, or above the arrow strip when collapsed.
                if (mBottomViewShow) {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(15.0f)
                            .targetScreen(new Point(DisplayUtils.getDisplayWidth() / 2,
                                    (DisplayUtils.getDisplayHeight() - mBottomView.getMeasuredHeight()) / 2));
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                } else {
                    // Collapsed panel: the arrow's height replaces the panel's in the same
                    // formula.
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(15.0f)
                            .targetScreen(new Point(DisplayUtils.getDisplayWidth() / 2,
                                    (DisplayUtils.getDisplayHeight() - mHomeArrow.getMeasuredHeight()) / 2));
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }

                // Sites are loaded around the device fix, not around the map centre fields.
                getCarWasherList(mLocationLat, mLocationLng);

            }
        }
    }


    /**
     * 定位客户端
     */
    LocationClient mLocClient;
    /**
     * 标记是否第一次进入
     */
    boolean isFirstLoc = true;
    /**
     * 获取位置
     */
    private void getLocation() {

        try {
            // Reset so the next fix recentres the map and reloads sites.
            isFirstLoc = true;
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // The client of an earlier press is stopped before its replacement starts.
            if (mLocClient != null) {
                mLocClient.stop();
            }
            // 定位初始化
            mLocClient = new LocationClient(this);
            // 注册定位监听
            // Fixes reach MyLocationListener, which needs mBaiduMap and the measured views already
            // set up by initViews.
            mLocClient.registerLocationListener(new MyLocationListener());

            // bd09ll coordinates match the Baidu map, so fixes can go into LatLng without
            // conversion.
            LocationClientOption option = new LocationClientOption();
            //打开GPS
            option.setOpenGps(true);
            //设置坐标类型
            option.setCoorType("bd09ll");
            //设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
            int span = 3600000;
            // 3600000 ms is one hour between repeated fixes; values under 1000 would turn repeated
            // fixes off, as noted above.
            option.setScanSpan(span);
            //需要地址信息
            option.setIsNeedAddress(true);
            //需将配置好的 LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            mLocClient.setLocOption(option);
            //开始定位
            mLocClient.start();

            // 定位图层显示方式
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
            // NORMAL mode with true shows the location dot without following it; mCurrentMarker is
            // never assigned here, so it stays null.
            mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true,
                    mCurrentMarker));

            // Re-registered on each getLocation call, replacing any earlier listener.
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // 地图操作的中心点
                    AnimationUtils.objectAnimatorTranslateY(mLocationIcon, 0f, -20f, 20f, 0f);
                    // When a pan or zoom ends, the pin bounces up by 20 and back, and the new map
                    // centre is stored.
                    mCurrentLat = mapStatus.target.latitude;
                    mCurrentLon = mapStatus.target.longitude;
                }
            });


        } catch (Exception e) {
        }

    }

    /**
     * 根据经纬度查询路线 返回经纬度对应的驾车路线结果数据
     * PlanNode from 驾车路线规划节点
     * PlanNode to 驾车路线规划节点
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Markers without a bundle, such as route overlay markers, are not handled here.
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return false;
        }

        CarWasherListResponse.CarWasherData info = (CarWasherListResponse.CarWasherData) extraInfo.getSerializable("info");

        if (info == null) {
            return false;
        }

        // Sites with code "2" or "3" get no bubble or route, the same codes getCarWasherList skips
        // when picking its first route.
        if (info.code.equals("2") || info.code.equals("3")) {
            return false;
        }

        // The bubble appears at once; the route is drawn later, when onGetDrivingRouteResult runs.
        showMapPop(info);

        // The route starts from the last device fix, 0,0 before any fix; non-numeric lat or lng in
        // the site data throws NumberFormatException.
        PlanNode stNode = PlanNode.withLocation(new LatLng(mLocationLat, mLocationLng));
        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(info.lat), Double.parseDouble(info.lng)));
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
        // This dialog stays open until onGetDrivingRouteResult dismisses it.
        PromptUtils.showProgressDialog(this, "", false, false);

        // Every path returns false, including after a route was requested.
        return false;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * 查询路线回调
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        // Closes the dialog opened in onMarkerClick, before any early return.
        PromptUtils.dismissProgressDialog();
        // 获取路径规划的结果
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            PromptUtils.showToast("抱歉，未找到结果");
            return;
        }

        // This check and the later NO_ERROR test run only after the first check has let through
        // results whose error is NO_ERROR.
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            // 起终点或途经点地址有岐义
            return;
        }

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            // An empty route list is only logged; any previous route stays on the map.
            if (result.getRouteLines().size() > 0) {
                // Only one route overlay exists at a time: the old one is removed before the new
                // one is assigned.
                if (mRouteOverlay != null) {
                    mRouteOverlay.removeFromMap();
                }
                // Stored in mRouteOverlay so getCarWasherList can re-add it after clearing the
                // map.
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                mRouteOverlay = overlay;
                // The overlay joins this activity as a marker listener; it leaves site markers to
                // onMarkerClick.
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Only the first of the returned route lines is drawn.
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                // Moves the camera so the whole route fits on screen.
                overlay.zoomToSpan();
            } else {
                Log.d("route result", "结果数<0");
                return;
            }

        }
    }

    /**
     * 导航中采用道路颜色
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {


        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * Start and end both use the same drawable, so the route's end markers look identical.
         */
        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.white);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.white);
        }

        /**
         * Colour of the drawn route line, parsed from a hex string.
         */
        @Override
        public int getLineColor() {//道路颜色
            return Color.parseColor("#5eb45b");
        }

    }


    /**
     * 获取洗车点
     */
    private void getCarWasherList(final double lat, final double lng) {
        // The search is centred on the given coordinates; distance and region ids are sent as
        // empty strings.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lat", lat);
        jsonObject.addProperty("lng", lng);
        jsonObject.addProperty("distance", "");
        jsonObject.addProperty("province_id", "");
        jsonObject.addProperty("city_id", "");
        jsonObject.addProperty("area_id", "");
        // Request failures are ignored; the map keeps whatever it showed before.
        ApiManager.getApiService().carWasherList(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CarWasherListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CarWasherListResponse baseResponse) {
                        // Stores the response time before the error check, so it is kept even on
                        // an error response.
                        SignManager.saveTime(baseResponse.time);
                        // Any error other than "0" shows the server message and leaves the map as
                        // it was.
                        if (!baseResponse.error.equals("0")) {
                            PromptUtils.showToast(baseResponse.errorMsg);
                            return;
                        }

                        //清除图层
                        mBaiduMap.clear();
                        // Markers of an earlier list still being built are no longer added.
                        mMarkerLoad++;
                        //添加路径图层
                        if (mRouteOverlay != null) {
                            // clear() removes every overlay, including the route and any bubble,
                            // so the route is added again before the new markers.
                            mRouteOverlay.addToMap();
                        }

                        // One marker per site, each built on its own thread and added on this
                        // one; a non-numeric lat or lng throws before the marker is made.
                        for (CarWasherListResponse.CarWasherData info : baseResponse.data) {
                            setMarker(Double.parseDouble(info.lat),
                                    Double.parseDouble(info.lng), info);

                        }
                        // Runs once: after the first route is requested mIsDrivingRoute turns
                        // false, so later reloads plan no route.
                        if (mIsDrivingRoute && baseResponse.data.size() > 0) {
                            // 跳过状态为 2、3 的洗车点
                            CarWasherListResponse.CarWasherData plan = null;
                            // Picks the first site whose code is neither "2" nor "3". Example:
                            // codes "2","1","3" pick the second site; if every site is excluded
                            // plan stays null and no route is planned.
                            for (CarWasherListResponse.CarWasherData info : baseResponse.data) {
                                if (info.code.equals("2") || info.code.equals("3")) {

                                } else {
                                    plan = info;
                                    break;
                                }
                            }
                            if (plan != null) {
                                PlanNode stNode = PlanNode.withLocation(new LatLng(mLocationLat, mLocationLng));
                                PlanNode enNode = PlanNode.withLocation(new LatLng
                                        (Double.parseDouble(plan.lat),
                                                Double.parseDouble(plan.lng)));
                                mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                                // Cleared only when a route was requested, so a list with no
                                // usable site lets a later reload try again.
                                mIsDrivingRoute = false;
                            }

                        }
                    }
                });

    }

    /**
     * Counts the site lists put on the map, so that a marker built for an earlier one is dropped.
     */
    private int mMarkerLoad;

    /**
     * 设置marker
     */
    private void setMarker(final double lat, final double lng, final CarWasherListResponse.CarWasherData info) {
        final int load = mMarkerLoad;
        // Builds the marker view off the calling thread, loading the site icon from info.icon.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                View view = inflater.inflate(R.layout.map_view_item, null);
                Bitmap bitmap = null;
                try {
                    // On IOException the bitmap stays null and the marker is built with an empty
                    // icon.
                    bitmap = ImageUtils.getBitmap(info.icon);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(bitmap);
                ViewGroup.LayoutParams layoutParams = ((ImageView) view.findViewById(R.id.icon)).getLayoutParams();
                // Fixed pixel size for the icon, not scaled by density; the bubble offset in
                // showMapPop reuses the 136 height.
                layoutParams.height = 136;
                layoutParams.width = 122;
                ((ImageView) view.findViewById(R.id.icon)).setLayoutParams(layoutParams);

                LatLng point = new LatLng(lat, lng);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
                final MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmapDescriptor)
                        .animateType(MarkerOptions.MarkerAnimateType.grow);
                // The marker is added to the map on the main thread after
                // BitmapDescriptorFactory renders the inflated view, unless the map was cleared
                // for a newer list meanwhile.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load != mMarkerLoad) {
                            return;
                        }
                        Marker marker = (Marker) mBaiduMap.addOverlay(option);

                        // The site under key "info" is what onMarkerClick reads back to identify
                        // the tapped site.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", info);
                        marker.setExtraInfo(bundle);
                    }
                });
            }
        }).start();
    }

    /**
     * 地图气泡
     */
    private void showMapPop(final CarWasherListResponse.CarWasherData info) {
        // Fills the bubble with the site's status and point text; lat and lng must be numeric.
        View view = LayoutInflater.from(this).inflate(R.layout.item_map_pop, null);
        LatLng ll = new LatLng(Double.parseDouble(info.lat), Double.parseDouble(info.lng));
        ((TextView) view.findViewById(R.id.code_text)).setText(info.code_text);
        ((TextView) view.findViewById(R.id.point_text)).setText(info.point_text);
        // The navigation button starts BDNaviActivity from the last fix to the site, with both
        // coordinates passed as doubles.
        view.findViewById(R.id.daohang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, BDNaviActivity.class)
                        .putExtra("cur_lng", mLocationLng)
                        .putExtra("cur_lat", mLocationLat)
                        .putExtra("end_lng", Double.parseDouble(info.lng))
                        .putExtra("end_lat", Double.parseDouble(info.lat)));
            }
        });
        // The bubble is anchored at the site; its y offset of -136 matches the marker icon height
        // set in setMarker.
        InfoWindow infoWindow = new InfoWindow(view, ll, -136);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(infoWindow);

    }

    /**
     * 获取版本更新信息
     */
    private void getVersion() {
        // Sends an empty JSON body, signed by SignManager like the other requests.
        JsonObject jsonObject = new JsonObject();
        ApiManager.getApiService().getVersion(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VersionResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(VersionResponse baseResponse) {
                        // Time is stored before the error check; on error nothing more happens and
                        // no dialog appears.
                        SignManager.saveTime(baseResponse.time);
                        if (!baseResponse.error.equals("0")) {
                            return;
                        }

                        Log.e("info", baseResponse.data.url);

                        mVersionResponse = baseResponse;

                        // The dot-separated groups are compared in turn as whole numbers, a
                        // missing group counting as 0. Example: server "1.2" against local
                        // "1.1.14" is newer (2 > 1) and shows the dialog; equal or lower versions
                        // show nothing.
                        String[] version = baseResponse.data.version.split("\\.");

                        String[] nowVersion = AppInfoUtils.getVersionName().split("\\.");

                        // An empty version skips the comparison instead of failing in parseInt.
                        if (!TextUtils.isEmpty(baseResponse.data.version) && !TextUtils.isEmpty(AppInfoUtils.getVersionName())) {
                            int newer = 0;
                            for (int i = 0; newer == 0 && i < Math.max(version.length, nowVersion.length); i++) {
                                newer = Integer.compare(i < version.length ? Integer.parseInt(version[i]) : 0,
                                        i < nowVersion.length ? Integer.parseInt(nowVersion[i]) : 0);
                            }
                            if (newer > 0) {
                                showVersionDialog(baseResponse);
                            }
                        }

                    }
                });
    }

    /**
     * Held in a field so the button handlers and downloadApkFile can dismiss it.
     */
    private Dialog mVersionInfoDialog;

    /**
     * Shows the change log with two buttons; the dialog cannot be closed by back or outside taps,
     * so the user must pick one.
     */
    private void showVersionDialog(final VersionResponse versionResponse) {
        mVersionInfoDialog = new Dialog(this);

        mVersionInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVersionInfoDialog.setContentView(R.layout.version_dialog);
        // Not cancelable, so for a forced update the only way past it is updating or letting
        // "later" exit the app.
        mVersionInfoDialog.setCancelable(false);
        mVersionInfoDialog.setCanceledOnTouchOutside(false);
        ((TextView) mVersionInfoDialog.findViewById(R.id.change_log))
                .setText(versionResponse.data.vermsg);
        mVersionInfoDialog.show();
        mVersionInfoDialog.findViewById(R.id.update_later).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // update "1" marks a forced update: "later" shows a toast and exits the
                        // process instead of closing the dialog.
                        if (versionResponse.data.update.equals("1")) {
                            PromptUtils.showToast("应用需要升级才可以使用");
                            System.exit(0);
                        } else {
                            mVersionInfoDialog.dismiss();
                        }
                    }
                });
        mVersionInfoDialog.findViewById(R.id.update_now).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Storage permission is only checked, not requested; without it the dialog
                        // stays open and a toast asks for it.
                        if (AppUtils.hasStoragePermissions(MainActivity.this)) {
                            mVersionInfoDialog.dismiss();
                            PromptUtils.showToast("后台正在下载，请稍后安装");
                            downloadApkFile(versionResponse.data.url, versionResponse.data
                                    .version);
                        } else {
                            PromptUtils.showToast("请手动打开存储权限");
                        }
                    }
                });
    }

    /**
     * 下载Apk文件
     *
     * @param url     下载地址
     * @param version 版本号
     */
    private void downloadApkFile(String url, String version) {
        // Closes the version dialog if present, even though the update button has already closed
        // it.
        if (mVersionInfoDialog != null) {
            mVersionInfoDialog.dismiss();
        }

        // The download observable emits the saved file; onStart runs before any progress event, so
        // the notification views exist before the progress handler uses them.
        BGAUpgradeUtil.downloadApkFile(url, version)
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onStart() {
                        // Creates the notification, manager and RemoteViews fields that the
                        // progress handler and the completion callbacks need.
                        createNotification();
                    }

                    @Override
                    public void onCompleted() {
                        // The download notification is removed by the same id it was posted with,
                        // the layout resource id.
                        mNotificationManager.cancel(R.layout
                                .download_notification_layout);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("抱歉,更新发生错误...");
                        mNotificationManager.cancel(R.layout
                                .download_notification_layout);
                    }

                    @Override
                    public void onNext(final File file) {//下载完成

                        if (file != null) {
                            // Installs only when the downloaded APK has this app's package name
                            // and the same signer set; otherwise an error toast is shown.
                            if (isSignedAsInstalledApp(file)) {
                                BGAUpgradeUtil.installApk(file);
                            } else {
                                PromptUtils.showToast("抱歉,更新发生错误...");
                            }
                        }
                    }
                });
        // Progress events arrive on a separate stream, registered after the download starts.
        BGAUpgradeUtil.getDownloadProgressEventObservable()//下载进度监听
                .subscribe(new Action1<BGADownloadProgressEvent>() {
                    @Override
                    public void call(BGADownloadProgressEvent event) {
                        // Progress over total gives the share done, passed through
                        // keepTwoDecimals, scaled by 100 and cut to an int; a ratio of 0.25 gives
                        // "25%".
                        int percent = (int) (NumFormatUtils.keepTwoDecimals(((double) event
                                .getProgress()) / event.getTotal()) * 100);

                        remoteViews.setTextViewText(R.id.download_percent,
                                percent + "%");
                        // The bar uses raw byte counts cast to int as max and progress, so it
                        // matches the percent text.
                        remoteViews.setProgressBar(R.id.download_progress,
                                (int) event.getTotal(), (int) event.getProgress(), false);
                        // Posting with the same id replaces the existing notification rather than
                        // adding a new one.
                        mNotification.contentView = remoteViews;
                        mNotificationManager.notify(
                                R.layout.download_notification_layout,
                                mNotification);
                    }
                });

    }

    /**
     * 校验下载的安装包与当前应用包名、签名一致
     */
    private boolean isSignedAsInstalledApp(File apk) {
        // Returns true only when the archive can be read, has signatures, carries this app's
        // package name, and its signer set equals the installed app's.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            // An unparsable file, an unsigned file or another package name fails at once.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Reads the installed app's own signatures for the comparison below.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // The signatures go into HashSets, so order does not matter but the sets must be
            // equal; an extra or missing signer fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Only raised if this package's own info cannot be found; it is treated as a mismatch.
            return false;
        }
    }

    /**
     * Focus point and pin for the expanded panel: the middle of the area above the panel, using
     * the same formulas as onResume.
     */
    private void mapOffsetTop() {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        builder.targetScreen(new Point(DisplayUtils.getDisplayWidth() / 2,
                (DisplayUtils.getDisplayHeight() - mBottomView.getMeasuredHeight()) / 2));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The pin's bottom edge lands on the focus point's y, so its tip marks the map centre.
        locationParams.setMargins(DisplayUtils.getDisplayWidth() / 2 - mLocationIcon.getMeasuredWidth() / 2,
                (DisplayUtils.getDisplayHeight() - mBottomView.getMeasuredHeight()) / 2 -
                        mLocationIcon.getMeasuredHeight(), 0, 0);
        mLocationIcon.setLayoutParams(locationParams);
    }

    /**
     * Focus point and pin for the collapsed panel: the arrow strip's height replaces the panel's.
     */
    private void mapOffsetCenter() {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        builder.targetScreen(new Point(DisplayUtils.getDisplayWidth() / 2,
                (DisplayUtils.getDisplayHeight() - mHomeArrow.getMeasuredHeight()) / 2));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationParams.setMargins(DisplayUtils.getDisplayWidth() / 2 - mLocationIcon.getMeasuredWidth() / 2,
                (DisplayUtils.getDisplayHeight() - mHomeArrow.getMeasuredHeight()) / 2 -
                        mLocationIcon.getMeasuredHeight(), 0, 0);
        mLocationIcon.setLayoutParams(locationParams);
    }

    //创建下载进度
    private void createNotification() {
        //创建一个notification
        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the bare Notification constructor and public fields; the icon and ticker are set
        // directly.
        mNotification = new Notification();
        mNotification.icon = R.drawable.icon;
        mNotification.tickerText = "正在下载...";
        // 创建自定义notification;
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.download_notification_layout);
        // Fixed file name and 0% text; the bar starts at 0 of 100 until the first progress event
        // sets real byte counts.
        remoteViews.setTextViewText(R.id.download_name, "共享洗车.apk");
        remoteViews.setTextViewText(R.id.download_percent, "0%");
        remoteViews.setProgressBar(R.id.download_progress, 100, 0, false);

        mNotification.contentView = remoteViews;
        // The layout resource id is the notification id, shared with the progress updates and the
        // cancels on completion or error.
        mNotificationManager.notify(R.layout.download_notification_layout, mNotification);
    }
}
