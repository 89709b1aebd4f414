/*
 * Shows a list of BalancePayData options as rows and keeps a single selection in each item's
 * select string: "1" for the chosen row and "0" for the rest. The owner passes the list to
 * setSegmentDataList and may register an OnItemSelectListener. A tap rewrites the select flags
 * across the whole list, reports the tapped item, then redraws every row, so the highlight always
 * follows the model and not any leftover view state.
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
import com.velrerel.carwash.response.BalancePayData;

import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Held by reference, so the select flags written on a tap change the caller's own objects. It
     * is null until setSegmentDataList runs, and getItemCount treats that as zero rows.
     */
    private List<BalancePayData> mSegmentDataList;

    public BalanceAdapter(Context context){
        mContext = context;
    }

    public void setSegmentDataList(List<BalancePayData> segmentDataList){
        mSegmentDataList = segmentDataList;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener){
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.balance_pay_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        BalancePayData segmentData = mSegmentDataList.get(position);
        childViewHold.mTitle.setText(segmentData.name);
        childViewHold.mElement.setText(segmentData.money+"元");
        // The recommend badge is always hidden in this list, whatever the item holds.
        childViewHold.mRecommend.setVisibility(View.GONE);
        // Both states are set because holders are recycled; otherwise a row that was once
        // highlighted would keep the highlight when rebound to an unselected item. Any value other
        // than "1" counts as unselected.
        if (segmentData.select.equals("1")){
            childViewHold.mContentLayout.setSelected(true);
        }else {
            childViewHold.mContentLayout.setSelected(false);
        }
        childViewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first leaves at most one item at "1". For example, with A at
                // "1" and B at "0", tapping B ends with A at "0" and B at "1".
                for (BalancePayData item : mSegmentDataList){
                    item.select = "0";
                }
                segmentData.select = "1";
                if(mOnItemSelectListener != null){
                    mOnItemSelectListener.onItemSelect(segmentData);
                }
                // A full refresh is needed because the previous selection may sit in any other
                // row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSegmentDataList == null ? 0 : mSegmentDataList.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder{

        private LinearLayout mItem;
        private LinearLayout mContentLayout;
        private TextView mTitle;
        private TextView mElement;
        private ImageView mRecommend;

        public ChildViewHold(View itemView) {
            super(itemView);
            mItem = itemView.findViewById(R.id.item);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mTitle = itemView.findViewById(R.id.title);
            mElement = itemView.findViewById(R.id.element);
            mRecommend = itemView.findViewById(R.id.recommend);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(BalancePayData data);
    }

}
