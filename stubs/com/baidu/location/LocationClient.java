/*
 * Plain stand-in for the Baidu location SDK's client. It makes no fixes of its own: when started it
 * reports the device's last known location from Android's LocationManager (the GPS provider when the
 * options allow GPS, else or failing that the network provider) to its registered listeners, once,
 * on the main thread, as a BDLocation. With no known location, or no location permission, it reports
 * nothing. Like the SDK, it cannot be created before the user's privacy consent has been passed in.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean sAgreePrivacy;

    private final Context mContext;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!sAgreePrivacy) {
            throw new Exception("privacy consent not given");
        }
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation();
                if (!mStarted || location == null) {
                    return;
                }
                BDLocation bdLocation = new BDLocation(location);
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = mOption.openGps ? lastKnownLocation(manager, LocationManager.GPS_PROVIDER) : null;
        return location != null ? location : lastKnownLocation(manager, LocationManager.NETWORK_PROVIDER);
    }

    private static Location lastKnownLocation(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
