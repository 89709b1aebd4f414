/*
 * Shows CouponModel entries in one of two modes, fixed at construction by pickMode. With pickMode
 * true the list acts as a picker. Items whose is_t is "0" are usable, and tapping one returns it
 * to the calling screen as the "coupon" extra with RESULT_OK and closes that screen. Other items
 * show a not-usable marker and a toast when tapped. With pickMode false no item is marked
 * unusable, and only coupons whose ref equals one fixed code offer a use-now action, which opens
 * WashSiteActivity.
 */
package com.velrerel.carwash.adapter;

import android.app.Activity;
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
import com.velrerel.carwash.activity.WashSiteActivity;
import com.velrerel.carwash.response.CouponModel;
import com.velrerel.carwash.utils.PromptUtils;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CouponModel> mCouponModelList;
    /**
     * True chooses picker mode and false chooses browse mode. It cannot change after construction.
     */
    private boolean mPickMode;

    public CouponAdapter(Context context,boolean pickMode) {
        mContext = context;
        mPickMode = pickMode;
    }

    public void setCouponModelList(List<CouponModel> couponModels){
        mCouponModelList = couponModels;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        CouponModel couponModel = mCouponModelList.get(position);
        childViewHold.mTitle.setText(couponModel.title);
        // The validity prefix is added here, so coupon_date is shown exactly as received after it.
        childViewHold.mEndTime.setText("有效期:" + couponModel.coupon_date);
        childViewHold.mCouponPrice.setText(couponModel.price);
        childViewHold.mDesc.setText(couponModel.descriptions);
        if(mPickMode){
            // In picker mode the two indicators exclude each other: an is_t of "0" shows use-now
            // and hides the marker, and any other value does the opposite.
            if(couponModel.is_t.equals("0")){
                // INVISIBLE rather than GONE keeps the row's layout size the same whichever
                // indicator is showing.
                childViewHold.mCanNotUse.setVisibility(View.INVISIBLE);
                childViewHold.mUseNow.setVisibility(View.VISIBLE);
            }else {
                childViewHold.mCanNotUse.setVisibility(View.VISIBLE);
                childViewHold.mUseNow.setVisibility(View.INVISIBLE);
            }
        }else {
            // Browse mode never shows the not-usable marker.
            childViewHold.mCanNotUse.setVisibility(View.INVISIBLE);
            if(couponModel.ref.equals("ZYH2017032700020")){
                childViewHold.mUseNow.setVisibility(View.VISIBLE);
            }else {
                childViewHold.mUseNow.setVisibility(View.INVISIBLE);
            }
        }
        childViewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap checks the same conditions bind used, so what a tap does always matches
                // the indicator the row displays.
                if(mPickMode){
                    if (couponModel.is_t.equals("0")) {
                        // CouponModel has to be Serializable or Parcelable for putExtra to accept
                        // it. mContext has to be an Activity here, or the casts that follow throw.
                        Intent intent = new Intent();
                        intent.putExtra("coupon", couponModel);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    } else {
                        PromptUtils.showToast("优惠券不可用");
                    }
                }else {
                    // Only rows that show use-now react in browse mode; a tap on any other
                    // browse-mode row does nothing.
                    if(couponModel.ref.equals("ZYH2017032700020")){
                        mContext.startActivity(new Intent(mContext, WashSiteActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCouponModelList == null ? 0 : mCouponModelList.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder {

        private LinearLayout mItem;
        private TextView mTitle;
        private TextView mEndTime;
        private TextView mCouponPrice;
        private TextView mDesc;
        private ImageView mCanNotUse;
        private TextView mUseNow;

        public ChildViewHold(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.item);
            mTitle = itemView.findViewById(R.id.title);
            mEndTime = itemView.findViewById(R.id.end_time);
            mCouponPrice = itemView.findViewById(R.id.coupon_price);
            mDesc = itemView.findViewById(R.id.desc);
            mCanNotUse = itemView.findViewById(R.id.can_not_use);
            mUseNow = itemView.findViewById(R.id.use_now);
        }
    }
}
