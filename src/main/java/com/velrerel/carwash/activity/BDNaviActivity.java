/*
 * Plans a driving route between two coordinates passed in the Intent and then hands off to the
 * navigation SDK's guidance screen. onCreate reads the start and end extras and makes sure a
 * folder exists on external storage. initNavi then asks for fine location permission. When it is
 * granted, the settings, TTS and route-planning steps run at once if the engine is already
 * initialized; otherwise init starts the engine and its initSuccess callback runs the same three
 * steps. routeplanToNavi may first request the phone-state permission, and
 * onRequestPermissionsResult restarts initNavi once it is granted.
 */
package com.velrerel.carwash.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.velrerel.carwash.BaseApplication;
import com.velrerel.carwash.R;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.baidu.BNDemoUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BDNaviActivity extends BaseActivity {


    public static final String END_LAT = "end_lat";
    public static final String END_LNG = "end_lng";

    public static final String CUR_LAT = "cur_lat";
    public static final String CUR_LNG = "cur_lng";

    public static final String ROUTE_PLAN_NODE = "routePlanNode";


    private static final String APP_FOLDER_NAME = "BNSDKCarwash";
    public static List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Becomes true on either path where the engine reports itself initialized: already
     * initialized, or through the initSuccess callback.
     */
    private boolean hasInitSuccess = false;

    private static final int authBaseRequestCode = 1;
    private static final int authComRequestCode = 2;

    /**
     * Makes sure the phone-state permission is requested at most once per activity instance. On a
     * later pass without it, a toast is shown instead of another request.
     */
    private boolean hasRequestComAuth = false;

    private static final String[] authBaseArr = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private static final String[] authComArr = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Null when external storage is not mounted. In that case initDirs returns false and no
     * permission request or route planning follows.
     */
    private String mSDCardPath = null;

    private double mEndLat;
    private double mEndLng;
    private double mCurLat;
    private double mCurLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_bd_navi);

        // getDoubleExtra returns the default 0 for any missing extra, so an Intent without these
        // keys gives a node at latitude 0, longitude 0.
        mEndLat = this.getIntent().getDoubleExtra(END_LAT, 0);
        mEndLng = this.getIntent().getDoubleExtra(END_LNG, 0);
        mCurLat = this.getIntent().getDoubleExtra(CUR_LAT, 0);
        mCurLng = this.getIntent().getDoubleExtra(CUR_LNG, 0);


        //导航SDK日志开关。true为开启，false为关闭
        BaiduNaviManagerFactory.getBaiduNaviManager().enableOutLog(true);

        // Navigation starts only if the storage folder step succeeded.
        if (initDirs()) {
            initNavi();
        }
    }


    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        // Creates a folder under the storage root named BNSDKCarwash. The engine config and the
        // TTS config are given the same root and folder name, so they share it.
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        // A folder that already exists counts as success without calling mkdir.
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns true only if every permission in authComArr is currently granted to this package. An
     * empty array would also return true.
     */
    private boolean hasCompletePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authComArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initNavi() {

        // The request is built on the application context. Only the location permission is asked
        // for here; storage and phone state are handled elsewhere.
        AndPermission.with(BaseApplication.getBaseApplication())
                .runtime()
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Shown before either path. It is dismissed when the route is planned
                        // (8000) or fails (1003), on engine init failure, or when the phone-state
                        // permission is refused.
                        PromptUtils.showProgressDialog(BDNaviActivity.this, "正在计算线路");
                        // When the engine is already initialized in this process, init is skipped
                        // and the same steps as initSuccess run directly.
                        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                            hasInitSuccess = true;
                            initSetting();
                            initTTS();
                            routeplanToNavi();
                            return;
                        }
                        init();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        PromptUtils.showToast("缺少导航基本的权限!");
                    }
                })
                .start();

    }

    /**
     * Runs after every successful init path, before TTS setup and route planning, so the guidance
     * screen opens with these options applied.
     */
    private void initSetting() {
        //设置导航视图模式
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setGuideViewMode(1, 1);

        //设置昼夜模式
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setDayNightMode(1, 1);

        //设置全览模式
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setFullViewMode(1, 1);

        //设置自动缩放模式
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setAutoScale(true, 1);

        //设置是否显示多路线
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(true);


        //设置是否显示（关闭）道路名称
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRoadNameEnable(true);
        //设置是否显示（关闭）车道线
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setLaneLineEnable(true);
        //设置是否显示（关闭）比例尺信息
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setMeasurementEnable(true);
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setHighwayEnable(true);
        //设置是否显示主辅路切换按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setShowMainAuxiliaryOrBridge(false);
        //设置是否开启露出底栏
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().enableBottomBarOpen(false);
        //设置是否显示路况条按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRoadConditionButtonVisible(false);
        //设置是否显示语音按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setVoiceButtonVisible(true);
        //设置是否显示刷新按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setRefreshButtonVisible(true);
        //设置是否显示放大/缩小按钮
        BaiduNaviManagerFactory.getProfessionalNaviSettingManager().setZoomButtonVisible(true);

    }

    /**
     * Calls getSdcardDir again rather than using mSDCardPath. It uses the same folder name as the
     * engine config.
     */
    private void initTTS() {
        // 使用内置TTS
        BNTTsInitConfig config = new BNTTsInitConfig.Builder()
                .context(this)
                .sdcardRootPath(getSdcardDir())
                .appFolderName(BDNaviActivity.APP_FOLDER_NAME)
                .appId(BNDemoUtils.getTTSAppID())
                .appKey(BNDemoUtils.getTTSAppKey())
                .secretKey(BNDemoUtils.getTTSsecretKey())
                .authSn(BNDemoUtils.getAudioKey())
                .build();
        BaiduNaviManagerFactory.getTTSManager().initTTS(config);
    }

    /**
     * Returns the external storage path only when its state matches MEDIA_MOUNTED, compared
     * case-insensitively. In every other state it returns null.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void routeplanToNavi() {
        if (!hasInitSuccess) {
            PromptUtils.showToast("未初始化!");
        }
        // 权限申请
        if (!hasCompletePhoneAuth()) {
            if (!hasRequestComAuth) {
                hasRequestComAuth = true;
                requestPermissions(authComArr, authComRequestCode);
                return;
            }
            PromptUtils.showToast("没有完备的权限!");
        }


        // The list order matters: the current position is the start node and the destination is
        // the end node.
        BNRoutePlanNode sNode = new BNRoutePlanNode.Builder()
                .latitude(mCurLat)
                .longitude(mCurLng).build();

        BNRoutePlanNode eNode = new BNRoutePlanNode.Builder()
                .latitude(mEndLat)
                .longitude(mEndLng).build();

        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        list.add(sNode);
        list.add(eNode);

        // The handler is bound to the main looper, so the toast, the dialog dismissal and finish
        // all run on the UI thread.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(
                list,
                1,
                null,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            // Route failure: a toast, then the dialog is dismissed and this screen
                            // closes, as on engine init failure.
                            case 1003:
                                //算路失败回调
                                PromptUtils.showToast("算路失败");
                                PromptUtils.dismissProgressDialog();
                                finish();
                                break;
                            // Success: dismisses the dialog and opens guidance through
                            // BNDemoUtils. finish then removes this screen from the back stack.
                            case 8000:
                                //算路成功准备进入导航回调
                                PromptUtils.dismissProgressDialog();
                                BNDemoUtils.gotoNavi(BDNaviActivity.this);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Starts the engine asynchronously with the storage root and folder from initDirs. The outcome
     * arrives only through the listener callbacks below.
     */
    private void init() {
        BNaviInitConfig config = new BNaviInitConfig.Builder()
                .sdcardRootPath(mSDCardPath)
                .appFolderName(APP_FOLDER_NAME)
                .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        // A non-zero status means the key check failed. Only a toast is shown, and
                        // the outcome still depends on initSuccess or initFailed.
                        if (0 != status) {
                            PromptUtils.showToast("key校验失败, " + msg);
                        }
                    }

                    @Override
                    public void initStart() {
                    }

                    @Override
                    public void initSuccess() {
                        // Mirrors the already-initialized branch in initNavi, so both paths reach
                        // route planning the same way.
                        hasInitSuccess = true;
                        initSetting();
                        initTTS();
                        routeplanToNavi();
                    }

                    @Override
                    public void initFailed(int errCode) {
                        // Dismisses the progress dialog before closing, so it does not outlive the
                        // activity.
                        PromptUtils.showToast("百度导航引擎初始化失败");
                        PromptUtils.dismissProgressDialog();
                        finish();
                    }
                })
                .build();
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, config);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-zero entry stops the flow, since PERMISSION_DENIED is -1. For example, {0}
        // reruns initNavi, while {-1} shows a toast and, for the phone-state request made after
        // the progress dialog, dismisses it and closes this screen.
        if (requestCode == authBaseRequestCode) {
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    PromptUtils.showToast("缺少导航基本的权限!");
                    return;
                }
            }
            initNavi();
        } else if (requestCode == authComRequestCode) {
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    PromptUtils.showToast("缺少导航基本的权限!");
                    PromptUtils.dismissProgressDialog();
                    finish();
                    return;
                }
            }
            initNavi();
        }
    }

}
