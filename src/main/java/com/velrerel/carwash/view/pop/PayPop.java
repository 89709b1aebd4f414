/*
 * Full-screen popup that lists payment methods in a PayLinearLayout under a pay button, which
 * shows the price formatted by NumFormatUtils.makeTwo. The constructor removes hidden entries from
 * the caller's own list and marks the default method. It keeps the chosen method in mChargeNotify,
 * which the layout's listener replaces whenever the user picks another. Pressing pay passes the
 * current choice to the listener without dismissing; the top area dismisses.
 */
package com.velrerel.carwash.view.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.ChargeReadResponse;
import com.velrerel.carwash.utils.NumFormatUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.view.PayLinearLayout;

import java.util.List;

public class PayPop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private PayLinearLayout mPayLinearLayout;
    private ChargeReadResponse.ChargeNotify mChargeNotify;
    /**
     * Public field that may be null; onClick checks it before calling.
     */
    public OnPaySelectListener mOnPaySelectListener;

    public PayPop(Context context, String price, List<ChargeReadResponse.ChargeNotify> chargeNotifies, OnPaySelectListener onPaySelectListener) {
        mContext = context;
        mOnPaySelectListener = onPaySelectListener;
        View currentView = LayoutInflater.from(mContext).inflate(R.layout.pay_pop, null);
        ((TextView) currentView.findViewById(R.id.pay_now)).setText("立即支付 （¥" + NumFormatUtils.makeTwo(price) + ")");
        currentView.findViewById(R.id.pay_now).setOnClickListener(this);
        currentView.findViewById(R.id.top).setOnClickListener(this);

        // The list shrinks during the loop, so its size is re-read on every pass.
        for (int i = 0; i < chargeNotifies.size(); i++) {
            // display and mDefault must be non-null. Entries set to "none" are removed from the
            // caller's list itself, not from a copy.
            if (chargeNotifies.get(i).display.equals("none")) {
                chargeNotifies.remove(i);
                // re-check the element that moved into this index
                i--;
                continue;
            }
            ChargeReadResponse.ChargeNotify chargeNotify = chargeNotifies.get(i);
            // With several defaults, all of them get isSelect but the last one wins: for defaults
            // A then B, mChargeNotify is B.
            if (chargeNotify.mDefault.equals("1") && chargeNotify.display.equals("block")) {
                // If no entry is a visible default, mChargeNotify stays null until the user picks
                // one, and pressing pay asks for a pick.
                mChargeNotify = chargeNotify;
                chargeNotifies.get(i).isSelect = true;
            }
        }
        mPayLinearLayout = currentView.findViewById(R.id.pay_linear);
        mPayLinearLayout.setChargePay(chargeNotifies);
        mPayLinearLayout.setOnPayTypeListener(new PayLinearLayout.OnPayTypeListener() {
            @Override
            public void payType(ChargeReadResponse.ChargeNotify payType) {
                mChargeNotify = payType;
            }
        });

        setContentView(currentView);

        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_now:
                if (mChargeNotify == null) {
                    PromptUtils.showToast("请选择支付方式");
                } else if (mOnPaySelectListener != null) {
                    // The popup is not dismissed here, so the listener decides when to close it.
                    mOnPaySelectListener.OnPaySelect(mChargeNotify);
                }
                break;
            case R.id.top:
                dismiss();
                break;
        }
    }

    public interface OnPaySelectListener {
        void OnPaySelect(ChargeReadResponse.ChargeNotify chargeNotify);
    }
}
