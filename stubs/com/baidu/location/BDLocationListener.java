/*
 * Plain stand-in for the Baidu location SDK's listener: LocationClient hands it each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
