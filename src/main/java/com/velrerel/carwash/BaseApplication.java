/*
 * Keeps the process-wide Application instance and starts the app's helper utilities and
 * third-party SDKs at launch. onCreate stores the instance in a static field first, because
 * initSetting and the utilities get their context through getBaseApplication. initSetting reads a
 * per-version privacy-consent flag from shared preferences and passes it to each SDK's consent
 * switch. The full map, push, analytics and sharing setup runs only when that flag is true, and
 * initSetting is public and static so it can be run again later.
 */
package com.velrerel.carwash;

import android.app.Application;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class BaseApplication extends Application {

    /**
     * Set in onCreate before any other setup, so it is null until the Application has been
     * created.
     */
    private static BaseApplication mBaseApplication;

    public static final String TAG = "azwash";

    public static final String APP_FOLDER_NAME = "azwash";

    private static String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    private static String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    private static String UMENG_CHANNEL = "Umeng";

    private static String packageName = "com.velrerel.carwash";//包名

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the init calls and initSetting below, which reach the context through
        // this field.
        mBaseApplication = this;
        MultiDex.install(this);

        //设置当前使用场景类型
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//普通统计场景类型


        AppInfoUtils.init(this);

        ImageUtils.init(this);
        DisplayUtils.init(this);
        AppInfoUtils.init(this);
        PromptUtils.init(this);
        NetworkTypeUtils.init(this);

        initSetting();
    }

    public static BaseApplication getBaseApplication() {
        return mBaseApplication;
    }

    public static void initSetting() {

        // The key includes the version name, for example "1.1.14showPrivacy". A value stored under
        // an older version name is not read here, and the flag falls back to false.
        String key = AppInfoUtils.getVersionName()+"showPrivacy";
        boolean privacyAgreed = SharedPreferencesUtil.getInstance(getBaseApplication()).getValuesBoolean(key,false);

        JCollectionAuth.setAuth(getBaseApplication(),privacyAgreed);
        UMConfigure.submitPolicyGrantResult(getBaseApplication(),privacyAgreed);
        Tencent.setIsPermissionGranted(privacyAgreed);

        // Every SDK gets the same consent value before any of them is pre-initialized or started.
        SDKInitializer.setAgreePrivacy(getBaseApplication(), privacyAgreed);
        LocationClient.setAgreePrivacy(privacyAgreed);


        //预初始化
        UMConfigure.preInit(getBaseApplication(), UMENG_APPKEY, UMENG_CHANNEL);

        // Everything from here to the end of the block runs only when consent has been stored as
        // true.
        if (privacyAgreed){
            initBdSdk();

            JPushInterface.setDebugMode(true);
            JPushInterface.init(getBaseApplication());

            //关闭Debug模式
            JPushInterface.setDebugMode(false);
            JPushInterface.init(getBaseApplication());

            UMConfigure.init(getBaseApplication(), UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
            UMShareAPI.get(getBaseApplication());


             //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            // The authority is built from the package name, giving
            // "com.velrerel.carwash.fileprovider".
            PlatformConfig.setWXFileProvider(packageName + ".fileprovider");

             // QQ和Qzone appid appkey
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider(packageName + ".fileprovider");
        }


    }


    /**
     * Starts the map SDK and sets BD09LL as the coordinate type for the map and location values it
     * works with.
     */
    public static void initBdSdk(){
        SDKInitializer.initialize(getBaseApplication());
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

}
