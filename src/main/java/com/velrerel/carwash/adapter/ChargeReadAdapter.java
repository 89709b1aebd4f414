/*
 * Presents ChargeReadResponse.ChargeType options as a single-choice list, using the wash_time_item
 * row layout. Each row shows the title and doc text, a recommend badge when nothing is "1", and a
 * highlight driven by the item's boolean mIsSelect. A tap clears mIsSelect on every item, sets it
 * on the tapped one, passes that item to the optional listener and redraws the list. The selection
 * therefore lives in the model objects the caller handed in.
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
import com.velrerel.carwash.response.ChargeReadResponse;

import java.util.List;

public class ChargeReadAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * This is the same list object the caller passed to setChargeTypes, so selection flags written
     * here are visible to the caller. Null means zero rows.
     */
    private List<ChargeReadResponse.ChargeType> mChargeTypeList;

    public ChargeReadAdapter(Context context){
        mContext = context;
    }

    public void setChargeTypes(List<ChargeReadResponse.ChargeType> chargeTypes){
        mChargeTypeList = chargeTypes;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener){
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
        ChargeReadResponse.ChargeType chargeType = mChargeTypeList.get(position);
        childViewHold.mTitle.setText(chargeType.title);
        childViewHold.mElement.setText(chargeType.doc);
        // The recommend badge depends on the nothing field, not on selection. Only the exact
        // string "1" shows it.
        if(chargeType.nothing.equals("1")){
            childViewHold.mRecommend.setVisibility(View.VISIBLE);
        }else {
            childViewHold.mRecommend.setVisibility(View.GONE);
        }
        // Set in both branches because a recycled holder keeps whatever highlight its previous row
        // left.
        if (chargeType.mIsSelect){
            childViewHold.mContentLayout.setSelected(true);
        }else {
            childViewHold.mContentLayout.setSelected(false);
        }
        childViewHold.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything is reset before one item is marked, so exactly one item is selected
                // after any tap. For example, tapping the third of three rows leaves the flags
                // false, false, true.
                for (ChargeReadResponse.ChargeType item : mChargeTypeList){
                    item.mIsSelect = false;
                }
                chargeType.mIsSelect = true;
                // The listener runs before the redraw but after the flags change, so it sees the
                // new selection already in the list.
                if(mOnItemSelectListener != null){
                    mOnItemSelectListener.onItemSelect(chargeType);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChargeTypeList == null ? 0 : mChargeTypeList.size();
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
        void onItemSelect(ChargeReadResponse.ChargeType chargeType);
    }

}
