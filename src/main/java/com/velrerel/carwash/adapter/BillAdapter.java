/*
 * Lists bill entries from a BillListResponse as rows with a creation time, a price in yuan and a
 * check mark, and lets the user toggle any number of them. Each tap flips that item's mIsSelect
 * flag inside the response itself, calls the optional listener and redraws all rows. The callback
 * carries no data, so the current selection can only be read back from the flags in the response
 * that was supplied.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.BillListResponse;

public class BillAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Rows come from data.list inside this response. It is null until setBillListResponse runs,
     * which gives zero rows.
     */
    private BillListResponse mBillListResponse;

    public BillAdapter(Context context){
        mContext = context;
    }

    public void setBillListResponse(BillListResponse data){
        mBillListResponse = data;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener){
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bill_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        BillListResponse.BillItemData billItemData = mBillListResponse.data.list.get(position);
        childViewHold.mTime.setText(billItemData.createtimes);
        childViewHold.mPrice.setText(billItemData.price+"元");
        // Both states are set so that a recycled holder never keeps the check mark from the row it
        // showed before.
        if (billItemData.mIsSelect){
            childViewHold.mImgSelect.setSelected(true);
        }else {
            childViewHold.mImgSelect.setSelected(false);
        }

        childViewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped item changes, so several bills can be marked at once. Tapping
                // the same row twice restores its original flag.
                if (billItemData.mIsSelect){
                    billItemData.mIsSelect = false;
                }else {
                    billItemData.mIsSelect = true;
                }
                // The listener fires after the flag has flipped, so anything it reads from the
                // response already reflects this tap.
                if (mOnItemSelectListener != null){
                    mOnItemSelectListener.onItemSelect();
                }
                // Redraws every row, although only the tapped one changed.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBillListResponse == null ? 0 : mBillListResponse.data.list.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder{

        private LinearLayout mItem;
        private ImageView mImgSelect;
        private TextView mTime;
        private TextView mPrice;

        public ChildViewHold(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.item);
            mImgSelect = itemView.findViewById(R.id.img_select);
            mTime = itemView.findViewById(R.id.time);
            mPrice = itemView.findViewById(R.id.price);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect();
    }

}
