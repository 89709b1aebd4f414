/*
 * Plain stand-in for the Baidu navigation SDK's guide info: the next turn's icon, the road after it
 * and the distance to it in metres. No guidance runs here, so none is ever made.
 */
package com.baidu.navisdk.adapter.struct;

import android.graphics.Bitmap;

public class BNaviInfo {

    public Bitmap turnIcon;
    public String roadName;
    public int distance;
}
