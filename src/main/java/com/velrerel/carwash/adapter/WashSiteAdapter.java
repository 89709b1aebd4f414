/*
 * Shows car wash sites in a RecyclerView, filling each row from one CarWasherListResponse entry
 * and wiring two tap targets per row. setCarWasherDataList keeps the first response object and
 * appends the entries of later responses to its data list. getItemCount and onBindViewHolder both
 * read that one list, so an adapter position is simply an index into it. A row tap opens the
 * detail screen and a tap on the navigation icon opens navigation, each only for sites whose code
 * is neither "2" nor "3".
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.BDNaviActivity;
import com.velrerel.carwash.activity.WashSiteDetailActivity;
import com.velrerel.carwash.manager.LocationDataManager;
import com.velrerel.carwash.response.CarWasherListResponse;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.PromptUtils;

public class WashSiteAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Null until the first batch arrives; getItemCount treats null as zero rows.
     */
    private CarWasherListResponse mCarWasherListResponse;

    public WashSiteAdapter(Context context) {
        this.mContext = context;
    }

    public void setCarWasherDataList(CarWasherListResponse carWasherListResponse) {
        // The first call adopts the response object itself, so later calls grow that object's list
        // instead of replacing it, e.g. batches of 10 then 5 entries give 15 rows.
        if (mCarWasherListResponse == null) {
            this.mCarWasherListResponse = carWasherListResponse;
        } else {
            this.mCarWasherListResponse.data.addAll(carWasherListResponse.data);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the list is emptied and the response object is kept, so the next setCarWasherDataList
     * appends to this now empty list.
     */
    public void clearData() {
        if (mCarWasherListResponse != null) {
            mCarWasherListResponse.data.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.wash_site_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHold viewHold = (ChildViewHold) holder;

        // The position indexes the same list whose size getItemCount reports.
        final CarWasherListResponse.CarWasherData carWasherData = mCarWasherListResponse.data.get(position);

        viewHold.mPointName.setText(carWasherData.carwasher_point);
        viewHold.mAddress.setText(carWasherData.detailed_address);
        viewHold.mDistance.setText(carWasherData.distance);
        ImageUtils.displayImage(carWasherData.pic,viewHold.mPic, R.drawable.normal_01);
        ImageUtils.displayImage(carWasherData.icon_y,viewHold.mStatusIcon, R.drawable.liebiao_xian);

        // Each bind sets a new listener that holds this row's entry, so a recycled holder acts on
        // the entry it was last bound to.
        viewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // code must be non-null, or equals throws when the row is tapped; for codes "2"
                // and "3" a row tap does nothing.
                if (carWasherData.code.equals("2")) {
                    //停用
                } else if (carWasherData.code.equals("3")) {
                    //建设中
                } else {
                    //正常的洗车点--跳转到详情页面
                    mContext.startActivity(new Intent(mContext, WashSiteDetailActivity.class)
                            .putExtra("car_site_id",carWasherData.id));
                }

            }
        });

        viewHold.mNavigationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same status codes are checked as for a row tap, but here they show a toast
                // instead of doing nothing.
                if (carWasherData.code.equals("2")) {
                    //停用
                    PromptUtils.showToast("停用中，不可用");
                } else if (carWasherData.code.equals("3")) {
                    //建设中
                    PromptUtils.showToast("建设中，不可用");
                } else {
                    //正常的洗车点--跳转到导航界面
                    // The start point is the location last stored in LocationDataManager. The end
                    // lat and lng arrive as strings and must parse as doubles, or parseDouble
                    // throws NumberFormatException.
                    mContext.startActivity(new Intent(mContext,BDNaviActivity.class)
                            .putExtra("cur_lng", LocationDataManager.sLng)
                            .putExtra("cur_lat", LocationDataManager.sLat)
                            .putExtra("end_lng", Double.parseDouble(carWasherData.lng))
                            .putExtra("end_lat", Double.parseDouble(carWasherData.lat)));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null response counts as zero rows, so the list can be shown before any data has been
        // set.
        return mCarWasherListResponse == null ? 0 : mCarWasherListResponse.data.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so each later bind only sets their
     * content.
     */
    public class ChildViewHold extends RecyclerView.ViewHolder {

        private LinearLayout mItem;
        private TextView mPointName;
        private TextView mAddress;
        private TextView mDistance;
        private ImageView mNavigationIcon;
        private ImageView mStatusIcon;
        private ImageView mPic;

        public ChildViewHold(View itemView) {
            super(itemView);

            // Each id must exist in the wash_site_item layout; otherwise the field stays null and
            // the first bind that uses it throws.
            mItem = itemView.findViewById(R.id.item);
            mPointName = itemView.findViewById(R.id.point_name);
            mAddress = itemView.findViewById(R.id.address);
            mDistance = itemView.findViewById(R.id.distance);
            mStatusIcon = itemView.findViewById(R.id.status_icon);
            mNavigationIcon = itemView.findViewById(R.id.navigation_icon);
            mPic = itemView.findViewById(R.id.pic);
        }
    }
}
