/*
 * Displays coupons as past_coupon_item rows, filling in the title, validity date, price and
 * description from each CouponModel. setCouponModelList replaces the whole list and refreshes. The
 * adapter keeps the caller's list reference, so later changes to that list show up only after
 * another refresh.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.CouponModel;

import java.util.List;

public class PastCouponAdapter extends RecyclerView.Adapter {

    private Context mContext;

    public PastCouponAdapter(Context context) {
        this.mContext = context;
    }

    private List<CouponModel> mCouponModelList;

    /**
     * Replaces rather than appends; passing null leaves the adapter with no rows.
     */
    public void setCouponModelList(List<CouponModel> list) {
        this.mCouponModelList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.past_coupon_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        CouponModel couponModel = mCouponModelList.get(position);

        childViewHold.mTitle.setText(couponModel.title);
        // The date is shown after the 有效期: label.
        childViewHold.mEndTime.setText("有效期:" + couponModel.coupon_date);
        childViewHold.mCouponPrice.setText(couponModel.price);
        childViewHold.mDesc.setText(couponModel.descriptions);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never reads a missing list.
        return mCouponModelList ==null ? 0:mCouponModelList.size();
    }

    /**
     * Caches the four text views of a row so binding does not look them up again.
     */
    public class ChildViewHold extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private TextView mEndTime;
        private TextView mCouponPrice;
        private TextView mDesc;

        public ChildViewHold(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.title);
            mEndTime = (TextView) itemView.findViewById(R.id.end_time);
            mCouponPrice = (TextView) itemView.findViewById(R.id.coupon_price);
            mDesc = (TextView) itemView.findViewById(R.id.desc);
        }
    }

}
