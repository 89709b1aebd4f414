/*
 * Builds a single-choice list of payment methods from charge data. setChargePay rebuilds one
 * inflated row per entry, marks the entries already selected and keeps the rows in mViews. Tapping
 * a row clears every row's select marker and every entry's isSelect flag, then selects the tapped
 * row and entry. It reports that entry to the listener if one is set.
 */
package com.velrerel.carwash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.ChargeReadResponse;
import com.velrerel.carwash.utils.ImageUtils;

import java.util.List;

/**
 * description :选择支付方式
 */
public class PayLinearLayout extends LinearLayout {
    private OnPayTypeListener mOnPayTypeListener;
    /**
     * Holds the rows in list order, with the same length as the last list passed to setChargePay;
     * resetViews walks this array to clear selection.
     */
    private View[] mViews;

    public PayLinearLayout(Context context) {
        super(context);
    }

    public PayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPayTypeListener(OnPayTypeListener onPayTypeListener) {
        mOnPayTypeListener = onPayTypeListener;
    }

    public void setChargePay(List<ChargeReadResponse.ChargeNotify> chargeNotifyList) {
        removeAllViews();
        // Clearing the children first and allocating a fresh array keep the children and mViews in
        // step with the latest list.
        mViews = new View[chargeNotifyList.size()];
        for (int i = 0; i < chargeNotifyList.size(); i++) {
            ChargeReadResponse.ChargeNotify chargeNotify = chargeNotifyList.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_linear_item, null);
            ImageUtils.displayImage(chargeNotify.icon, (ImageView) view.findViewById(R.id.pay_icon));
            if (chargeNotify.isSelect) {
                view.findViewById(R.id.select).setSelected(true);
            }
            ((TextView) view.findViewById(R.id.pay_name)).setText(chargeNotify.name);
            // The last row hides its divider; with three methods, only the row at index 2 loses
            // its line.
            if (i == chargeNotifyList.size() - 1) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            addView(view);
            mViews[i] = view;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the views and the data flags are cleared, so after a tap exactly one
                    // entry is selected on screen and in the caller's list.
                    resetViews();
                    for (ChargeReadResponse.ChargeNotify chargeNotify : chargeNotifyList) {
                        chargeNotify.isSelect = false;
                    }
                    chargeNotify.isSelect = true;
                    view.findViewById(R.id.select).setSelected(true);
                    if (mOnPayTypeListener != null) {
                        mOnPayTypeListener.payType(chargeNotify);
                    }
                }
            });
        }
    }

    private void resetViews() {
        for (View view : mViews) {
            view.findViewById(R.id.select).setSelected(false);
        }
    }

    public interface OnPayTypeListener {
        void payType(ChargeReadResponse.ChargeNotify chargeNotify);
    }
}
