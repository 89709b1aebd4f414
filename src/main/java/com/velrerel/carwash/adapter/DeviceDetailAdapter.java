/*
 * Lists car washer units with a status icon and text chosen by equipment_state, and lets the user
 * start a wash on an idle unit. State "0" shows the now-wash button and a message. State "1" hides
 * both and shows the finish layout filled with stime. State "2" shows a repair message without the
 * button. Tapping the button sends the washer number to SurePayActivity when UserManager reports a
 * logged-in user, and otherwise to LoginActivity tagged with from "order".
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.LoginActivity;
import com.velrerel.carwash.activity.SurePayActivity;
import com.velrerel.carwash.manager.UserManager;
import com.velrerel.carwash.response.CarWasherDetailResponse;

import java.util.List;

public class DeviceDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Null until setCarWasherDetail runs; getItemCount then reports zero.
     */
    private List<CarWasherDetailResponse.CarWashers> mCarWashersList;

    public DeviceDetailAdapter(Context context) {
        mContext = context;
    }

    public void setCarWasherDetail(List<CarWasherDetailResponse.CarWashers> carWashersList) {
        mCarWashersList = carWashersList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_detail_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        CarWasherDetailResponse.CarWashers carWasher = mCarWashersList.get(position);
        childViewHold.mWasherNo.setText(carWasher.carwasher_number);
        // Each branch sets all of the button, finish layout and message visibility, because
        // holders are recycled between units in different states. A state other than "0", "1" or
        // "2" changes no view, so the holder keeps whatever the previous unit displayed.
        if (carWasher.equipment_state.equals("0")){//空闲
            childViewHold.mStatusIcon.setImageResource(R.drawable.xian03);
            childViewHold.mNowWash.setVisibility(View.VISIBLE);
            childViewHold.mFinishLayout.setVisibility(View.GONE);
            childViewHold.mNoBusyDesc.setVisibility(View.VISIBLE);
            childViewHold.mNoBusyDesc.setText("空闲中！您可以直接开机");
        }else if (carWasher.equipment_state.equals("1")){//忙碌
            childViewHold.mStatusIcon.setImageResource(R.drawable.mang03);
            childViewHold.mNowWash.setVisibility(View.GONE);
            childViewHold.mFinishLayout.setVisibility(View.VISIBLE);
            childViewHold.mNoBusyDesc.setVisibility(View.GONE);
            childViewHold.mFinishTime.setText(carWasher.stime);
        }else if (carWasher.equipment_state.equals("2")){//维修中
            childViewHold.mStatusIcon.setImageResource(R.drawable.tingyong03);
            childViewHold.mNowWash.setVisibility(View.GONE);
            childViewHold.mFinishLayout.setVisibility(View.GONE);
            childViewHold.mNoBusyDesc.setVisibility(View.VISIBLE);
            childViewHold.mNoBusyDesc.setText("正在维修中！");
        }
        // The listener is attached in every state, but it can only be tapped when state "0" has
        // made the button visible.
        childViewHold.mNowWash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked when the button is tapped, not when the row is bound, so a
                // login that happens while the list is open takes effect without a rebind.
                if(UserManager.isUserLogin()){
                    // FLAG_ACTIVITY_SINGLE_TOP reuses SurePayActivity if it is already at the top
                    // of the task, in which case the washer number arrives through onNewIntent
                    // instead of creating a new instance.
                    mContext.startActivity(new Intent(mContext, SurePayActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("washer_no",carWasher.carwasher_number));
                }else {
                    // The "from" value of "order" tags this login, and washer_no travels with it
                    // so the login screen receives the same unit number the pay screen would have
                    // received.
                    mContext.startActivity(new Intent(mContext, LoginActivity.class).putExtra("from","order").putExtra("washer_no",carWasher.carwasher_number));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCarWashersList == null ? 0 : mCarWashersList.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder{

        private ImageView mNowWash;
        private TextView mNoBusyDesc;
        private TextView mWasherNo;
        private TextView mFinishTime;
        private LinearLayout mFinishLayout;
        private ImageView mStatusIcon;

        public ChildViewHold(View itemView) {
            super(itemView);
            mNowWash = itemView.findViewById(R.id.now_wash);
            mNoBusyDesc = itemView.findViewById(R.id.no_busy_desc);
            mWasherNo = itemView.findViewById(R.id.washer_no);
            // mFinishTime uses the time id; bind fills it with stime only for busy units.
            mFinishTime = itemView.findViewById(R.id.time);
            mFinishLayout = itemView.findViewById(R.id.finish_layout);
            mStatusIcon = itemView.findViewById(R.id.status_icon);
        }
    }
}
