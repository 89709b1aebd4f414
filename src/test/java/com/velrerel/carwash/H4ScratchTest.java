package com.velrerel.carwash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.velrerel.carwash.utils.AppInfoUtils;
import com.velrerel.carwash.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H4ScratchTest extends AppTestSupport {
    @Test
    public void t() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(app).setValueBoolean(AppInfoUtils.getVersionName() + "showPrivacy", true);
        System.out.println("key=" + AppInfoUtils.getVersionName() + " read=" + SharedPreferencesUtil.getInstance(app).getValuesBoolean(AppInfoUtils.getVersionName() + "showPrivacy", false));
        BaseApplication.initSetting();
        try { new com.baidu.location.LocationClient(app); System.out.println("client ok"); } catch (Exception e) { System.out.println("client " + e); }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2); location.setLongitude(121.4);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        System.out.println("gps=" + lm.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        com.velrerel.carwash.activity.MainActivity main = org.robolectric.Robolectric.buildActivity(com.velrerel.carwash.activity.MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20); }
        com.baidu.mapapi.map.BaiduMap map = ((com.baidu.mapapi.map.MapView) main.findViewById(R.id.map_view)).getMap();
        System.out.println("loc=" + map.getLocationData() + " overlays=" + map.getOverlays());
        java.lang.reflect.Field f = main.getClass().getDeclaredField("mLocClient"); f.setAccessible(true);
        System.out.println("client=" + f.get(main));
    }
}
