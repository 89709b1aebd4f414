/*
 * Lists orders in a RecyclerView, binding each order's service point, status text, goods, creation
 * time and price into an order_item row. Data arrives through setOrderList, which stores the first
 * response and appends the data of later ones, so repeated calls grow the list page by page.
 * clearData empties it so the next call starts fresh. Tapping a row opens OrderDetailActivity with
 * the order's ordersn under the "order_sn" extra.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.activity.OrderDetailActivity;
import com.velrerel.carwash.response.OrderListResponse;

public class OrderAdapter extends RecyclerView.Adapter {
    private Context mContext;

    public OrderAdapter(Context context) {
        this.mContext = context;
    }

    private OrderListResponse mOrderListResponse;

    /**
     * Replaces nothing after the first call: the first response is kept as the store, and each
     * later response only contributes its data entries, appended at the end. Every call refreshes
     * all rows.
     */
    public void setOrderList(OrderListResponse response) {
        if (mOrderListResponse == null) {
            mOrderListResponse = response;
        } else {
            mOrderListResponse.data.addAll(response.data);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves the stored response in place with an empty list, so the next setOrderList appends
     * into it; no refresh is issued here.
     */
    public void clearData() {
        if (mOrderListResponse != null) {
            mOrderListResponse.data.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.order_item, parent, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChildViewHolder viewHolder = (ChildViewHolder) holder;

        final OrderListResponse.OrderData orderData = mOrderListResponse.data.get(position);
        viewHolder.mAddress.setText(orderData.carwasher_point);
        viewHolder.mStatus.setText(orderData.status_t);
        viewHolder.mGoods.setText(orderData.order_goods);
        viewHolder.mCreateTime.setText(orderData.createtime);
        // The price is shown with 元 appended, so a total_price of 25 displays as "25元".
        viewHolder.mPrice.setText(orderData.total_price + "元");

        viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("order_sn", orderData.ordersn));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until the first setOrderList, so binding never reads a null response.
        return mOrderListResponse == null ? 0 : mOrderListResponse.data.size();
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mItem;
        private TextView mAddress;
        private TextView mStatus;
        private TextView mCreateTime;
        private TextView mGoods;
        private TextView mPrice;

        public ChildViewHolder(View itemView) {
            super(itemView);

            mItem = (LinearLayout) itemView.findViewById(R.id.item);
            mAddress = (TextView) itemView.findViewById(R.id.address);
            mStatus = (TextView) itemView.findViewById(R.id.status);
            mCreateTime = (TextView) itemView.findViewById(R.id.create_time);
            mGoods = (TextView) itemView.findViewById(R.id.time);
            mPrice = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
