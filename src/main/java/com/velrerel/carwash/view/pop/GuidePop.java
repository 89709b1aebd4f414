/*
 * Guidance panel over the guide screen: the current road, the remaining distance and time, and the
 * next turn (icon, road and distance), filled by the navigation callbacks.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.velrerel.carwash.R;

/**
 * Each setdata overload fills one part of the panel and leaves the rest unchanged, so the
 * callbacks may arrive in any order and at different rates.
 */
public class GuidePop extends PopupWindow {

    private TextView mRoadName;
    private TextView mRemainDistance;
    private TextView mRemainTime;
    private ImageView mTurnIcon;
    private TextView mNextRoadName;
    private TextView mNextRoadDistance;

    public GuidePop(Context mContext) {
        // Inflated with no parent, so the root's own layout size attributes are ignored; width and
        // height are set below instead.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.guidepopview, null);

        mRoadName = contentView.findViewById(R.id.roadname);
        mRemainDistance = contentView.findViewById(R.id.remainDistance);
        mRemainTime = contentView.findViewById(R.id.remainTime);
        mTurnIcon = contentView.findViewById(R.id.turnIcon);
        mNextRoadName = contentView.findViewById(R.id.nextload_name);
        mNextRoadDistance = contentView.findViewById(R.id.nextload_distance);

        setContentView(contentView);
        // The layout supplies all visible drawing. On older Android versions PopupWindow needs a
        // background set for outside touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setdata(String roadName) {
        mRoadName.setText(roadName);
    }

    /**
     * Distance in metres, time in seconds.
     */
    public void setdata(int remainDistance, int remainTime) {
        mRemainDistance.setText("剩余" + distanceText(remainDistance));
        // Integer division by 60 truncates, so 119 seconds reads 约1分钟 and anything under 60
        // seconds reads 约0分钟.
        mRemainTime.setText("约" + remainTime / 60 + "分钟");
    }

    public void setdata(BNaviInfo naviInfo) {
        mTurnIcon.setImageBitmap(naviInfo.turnIcon);
        mNextRoadName.setText(naviInfo.roadName);
        mNextRoadDistance.setText(distanceText(naviInfo.distance));
    }

    private static String distanceText(int metres) {
        // Below 1000 the value is whole metres; from 1000 up it is kilometres with one decimal.
        // For example, 999 gives 999米, 1000 gives 1.0公里 and 1500 gives 1.5公里.
        return metres >= 1000 ? String.format("%.1f公里", metres / 1000.0) : metres + "米";
    }
}
