/*
 * Lists the descriptions of the coupons given with a charge, one text row per entry, and replaces
 * whatever rows were shown before.
 */
package com.velrerel.carwash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.ChargeReadResponse;

import java.util.List;

/**
 * description :洗车券、 洗车券的description list
 */
public class WashCouponView extends LinearLayout {

    public WashCouponView(Context context) {
        super(context);
    }

    public WashCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WashCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGive(List<ChargeReadResponse.ChargeGive> chargeGiveList) {
        // Clearing first means an empty list leaves the view blank instead of showing old entries.
        removeAllViews();
        if (chargeGiveList.size() < 1) {
            return;
        }
        // Each row shows only the entry's name in its desc text; with two gifts, two rows are
        // added in list order.
        for (int i = 0; i < chargeGiveList.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.wash_coupon_desc_item, null);
            ((TextView) view.findViewById(R.id.desc)).setText(chargeGiveList.get(i).name);
            addView(view);
        }
    }
}
