/*
 * Displays read-only records from a BillRecordResponse, one row per entry in its data list, with
 * no click handling or selection. Each bind picks an icon from title_type and shows or hides a
 * status marker from status. It then copies the company name, price, type text, title text and
 * creation time into the row's text views.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.BillRecordResponse;

public class BillRecordAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Rows come straight from data. It is null before setBillRecordResponse is called, which makes
     * the list empty. Each call to that setter replaces the whole response.
     */
    private BillRecordResponse mBillRecordResponse;

    public BillRecordAdapter(Context context){
        mContext = context;
    }

    public void setBillRecordResponse(BillRecordResponse data){
        mBillRecordResponse = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bill_record_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        BillRecordResponse.BillRecordData billRecordData = mBillRecordResponse.data.get(position);
        // Only the exact string "1" selects the geren drawable. Every other value falls through to
        // gongsi.
        if (billRecordData.title_type.equals("1")){
            childViewHold.mIcon.setImageResource(R.drawable.geren);
        }else {
            childViewHold.mIcon.setImageResource(R.drawable.gongsi);
        }
        // Both branches set visibility so that a recycled row never keeps the marker from an
        // earlier record. Only "1" shows it.
        if (billRecordData.status.equals("1")){
            childViewHold.mStatus.setVisibility(View.VISIBLE);
        }else {
            childViewHold.mStatus.setVisibility(View.GONE);
        }
        childViewHold.mName.setText(billRecordData.company_name);
        // The currency sign is added in front of the price exactly as received; for example, a
        // price of "25" shows as "¥25".
        childViewHold.mBillPrice.setText("¥"+billRecordData.price);
        childViewHold.mBillType.setText(billRecordData.type_text);
        childViewHold.mBillTitle.setText(billRecordData.title_type_text);
        childViewHold.mBillTime.setText(billRecordData.createtimes);
    }

    @Override
    public int getItemCount() {
        return mBillRecordResponse == null ? 0 : mBillRecordResponse.data.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder{

        private ImageView mIcon;
        private TextView mName;
        private TextView mBillPrice;
        private TextView mBillType;
        private TextView mBillTitle;
        private TextView mBillTime;
        private TextView mStatus;

        public ChildViewHold(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mName = itemView.findViewById(R.id.name);
            // The bill_jine view is the one bind fills with the price.
            mBillPrice = itemView.findViewById(R.id.bill_jine);
            mBillType = itemView.findViewById(R.id.bill_type);
            mBillTitle = itemView.findViewById(R.id.bill_title);
            mBillTime = itemView.findViewById(R.id.bill_time);
            mStatus = itemView.findViewById(R.id.status);
        }
    }
}
