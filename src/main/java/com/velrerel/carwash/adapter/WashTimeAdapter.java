/*
 * Shows the sure-order segment items as selectable rows with a title, element text and a recommend
 * badge. Single selection lives in each item's own mIsSelect flag. The caller hands over the list
 * through setSegmentDataList. A tap clears every flag, sets the tapped item's flag, reports the
 * item to the listener and rebinds all rows so the highlight moves.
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
import com.velrerel.carwash.response.SureOrderResponse;

import java.util.List;

/**
 * 洗车套餐：单选，点击的套餐标为选中并通知监听
 */
public class WashTimeAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Kept by reference and not copied, so selection flags written here show up in the caller's
     * list. A null list means no rows.
     */
    private List<SureOrderResponse.SegmentData> mSegmentDataList;

    public WashTimeAdapter(Context context) {
        mContext = context;
    }

    public void setSegmentDataList(List<SureOrderResponse.SegmentData> segmentDataList) {
        mSegmentDataList = segmentDataList;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wash_time_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        // Reached only while getItemCount is above zero, which requires a non-null list.
        SureOrderResponse.SegmentData segmentData = mSegmentDataList.get(position);
        childViewHold.mTitle.setText(segmentData.title);
        childViewHold.mElement.setText(segmentData.element);
        // Only the exact string "1" shows the badge, and null or any other value hides it. Setting
        // GONE also clears a badge left over on a recycled row.
        if ("1".equals(segmentData.recommend)) {
            childViewHold.mRecommend.setVisibility(View.VISIBLE);
        } else {
            childViewHold.mRecommend.setVisibility(View.GONE);
        }
        // Always set to true or false, so a recycled row cannot keep the previous item's
        // highlight.
        childViewHold.mContentLayout.setSelected(segmentData.mIsSelect);
        childViewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag first leaves exactly one item selected, even if the list
                // arrived with several flags set.
                for (SureOrderResponse.SegmentData data : mSegmentDataList) {
                    data.mIsSelect = false;
                }
                segmentData.mIsSelect = true;
                // The listener hears the choice before the rows are redrawn. Tapping the item that
                // is already selected still reports it.
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onItemSelect(segmentData);
                }
                // The whole list is refreshed because the position of the previously selected row
                // is not tracked.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSegmentDataList == null ? 0 : mSegmentDataList.size();
    }

    public class ChildViewHold extends RecyclerView.ViewHolder {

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
        void onItemSelect(SureOrderResponse.SegmentData data);
    }
}
