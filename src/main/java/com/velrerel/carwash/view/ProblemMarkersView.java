/*
 * Shows repair problem types as tappable tags arranged by FlowLayout. setMarkers inflates one tag
 * per entry in the response data and stores the tags in mViews. Tapping a tag clears the selected
 * state of every stored tag and selects the tapped tag's name text. It then hands the matching
 * data entry to the listener if one is set.
 */
package com.velrerel.carwash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.RepairTypeResponse;
import com.velrerel.carwash.widget.FlowLayout;

/**
 * 功能描述：问题类型标签
 */
public class ProblemMarkersView extends FlowLayout {
    private OnProblemSelectListener mOnProblemSelectListener;
    /**
     * Holds the tags from the latest setMarkers call, indexed the same way as
     * repairTypeResponse.data.
     */
    private View[] mViews;

    public ProblemMarkersView(Context context) {
        super(context);
    }

    public ProblemMarkersView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ProblemMarkersView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setOnProblemSelectListener(OnProblemSelectListener onProblemSelectListener) {
        mOnProblemSelectListener = onProblemSelectListener;
    }

    public void setMarkers(final RepairTypeResponse repairTypeResponse) {
        mViews = new View[repairTypeResponse.data.size()];
        for (int i = 0; i < repairTypeResponse.data.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.problem_markers_item, null);
            ((TextView) view.findViewById(R.id.problem_name)).setText(repairTypeResponse.data.get(i).name);
            addView(view);
            mViews[i] = view;
            // The index is copied into a final local so each click handler can look up its own
            // entry; tapping the third tag reports data.get(2).
            final int finalI = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetItem();
                    // Selection is shown on the problem_name text view rather than on the row
                    // itself, which is the same view that resetItem clears.
                    view.findViewById(R.id.problem_name).setSelected(true);
                    if (mOnProblemSelectListener != null) {
                        mOnProblemSelectListener.onProblemSelect(repairTypeResponse.data.get(finalI));
                    }
                }
            });
        }
    }

    private void resetItem() {
        for (View view : mViews) {
            view.findViewById(R.id.problem_name).setSelected(false);
        }
    }

    public interface OnProblemSelectListener {
        void onProblemSelect(RepairTypeResponse.RepairTypeData repairTypeData);
    }
}
