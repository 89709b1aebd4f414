/*
 * Presents a fixed set of 34 single-character province abbreviations as tappable cells. Each tap
 * passes the chosen character to the OnItemClickListener given at construction. The data never
 * changes, so there is no setter and no refresh call.
 */
package com.velrerel.carwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;

public class SimpleProvinceAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The order here is the display order, and getItemCount returns its length, so adding an entry
     * adds a cell.
     */
    private String[] mSimpleProvince = {"京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂", "渝", "川", "贵", "云", "藏", "陕",
            "甘", "青", "琼", "新", "港", "澳", "台", "宁"};
    private OnItemClickListener mOnItemClickListener;

    /**
     * The listener may be null; taps are then ignored.
     */
    public SimpleProvinceAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.simple_province_item, parent, false);
        return new ChildViewHold(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChildViewHold childViewHold = (ChildViewHold) holder;
        childViewHold.mProvinceText.setText(mSimpleProvince[position]);

        childViewHold.mProvinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Uses the position captured at bind time. Because the array never changes,
                    // that position always matches the tapped cell.
                    mOnItemClickListener.onItemClick(mSimpleProvince[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSimpleProvince.length;
    }

    public class ChildViewHold extends RecyclerView.ViewHolder {

        private TextView mProvinceText;

        public ChildViewHold(View itemView) {
            super(itemView);

            mProvinceText = (TextView) itemView.findViewById(R.id.simple_province);
        }
    }

    /**
     * Callback that receives the tapped abbreviation as a string.
     */
    public interface OnItemClickListener {
        void onItemClick(String simpleProvince);
    }
}
