/*
 * Full-screen popup that offers navigation to mEndLocation in either the Baidu or the Gaode map
 * app. The Baidu path puts the stored string unchanged into a baidumap navi URI. The Gaode path
 * parses both numbers, converts them with GPSUtil.bd09_To_gps84 and builds the URI through
 * OpenLocalMapUtil.getGdMapUri. Each path dismisses the popup and starts the app only if
 * OpenLocalMapUtil reports it installed; otherwise it shows a toast and the popup stays open.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrerel.carwash.R;
import com.velrerel.carwash.utils.GPSUtil;
import com.velrerel.carwash.utils.MapConverter;
import com.velrerel.carwash.utils.OpenLocalMapUtil;
import com.velrerel.carwash.utils.PromptUtils;

public class MapSelectPop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Holds two numbers separated by a comma; only the Gaode path parses it, so there a missing
     * comma or a non-numeric part throws when the item is tapped.
     */
    private String mEndLocation;
    private boolean isOpened;

    public MapSelectPop(Context context, String endLocation) {
        mContext = context;
        mEndLocation = endLocation;

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_map_select, null);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.baidu_map).setOnClickListener(this);
        view.findViewById(R.id.gaode_map).setOnClickListener(this);
        view.findViewById(R.id.top).setOnClickListener(this);
        setContentView(view);

        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
            case R.id.top:
                dismiss();
                break;
            case R.id.gaode_map:
                openGaodeMap();
                break;
            case R.id.baidu_map:
                openBaiduMap(mEndLocation);
                break;
        }
    }

    /**
     * open baidu map
     */
    private void openBaiduMap(String lngAndLat) {
        if (OpenLocalMapUtil.isBaiduMapInstalled()) {
            // The popup is dismissed before the external app is started, so it is already closed
            // when the user returns.
            dismiss();
            Intent intent = new Intent();
            // The location string is appended as given, without parsing or encoding.
            String url = "baidumap://map/navi?location=" + lngAndLat;

            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } else {
            PromptUtils.showToast("未安装百度地图客户端");
            isOpened = false;
        }
    }

    /**
     * open gaode map
     */
    private void openGaodeMap() {
        if (OpenLocalMapUtil.isGdMapInstalled()) {
            dismiss();
            Intent intent = new Intent();
            (new MapConverter()).bdToGaoDe(Double.parseDouble(mEndLocation.split(",")[0]), Double.parseDouble(mEndLocation.split(",")[1]));
            // The two converted values are passed to getGdMapUri in the same order they come back,
            // gps[0] then gps[1], as strings.
            double[] gps = GPSUtil.bd09_To_gps84(Double.parseDouble(mEndLocation.split(",")[0]), Double.parseDouble(mEndLocation.split(",")[1]));
            String gdUrl = OpenLocalMapUtil.getGdMapUri("洗车", String.valueOf(gps[0]), String.valueOf(gps[1]));
            intent.setData(Uri.parse(gdUrl));
            mContext.startActivity(intent);
        } else {
            PromptUtils.showToast("未安装高德地图客户端");
            isOpened = false;
        }
    }
}
