/*
 * Shows the result of a coupon exchange: the reward text and the receiving account's phone number,
 * both read from the launching Intent, plus a button that opens WashSiteActivity and closes this
 * screen.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrerel.carwash.R;

public class GetFinishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys; GetGiveActivity stores the typed phone and the server's data.msg under
     * them.
     */
    public static final String GET_COUPON_PHONE = "get_coupon_phone";
    public static final String GET_COUPON_PRICE = "get_coupon_price";

    private String mGetCouponPhone;
    private String mGetCouponPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_finish);
        if (mTitleView != null) {
            mTitleView.setTitleName("晴空服务");
        }
        initViews();
    }

    private void initViews() {
        mGetCouponPhone = getIntent().getStringExtra(GET_COUPON_PHONE);
        // The phone is shown masked: the pattern keeps the first three of eleven digits and
        // replaces the next eight with asterisks, so 12345678901 becomes 123********. A run of
        // fewer than eleven digits is shown unchanged.
        mGetCouponPrice = getIntent().getStringExtra(GET_COUPON_PRICE);

        ((TextView)findViewById(R.id.coupon_price)).setText("获得"+mGetCouponPrice);
        ((TextView)findViewById(R.id.in_account)).setText("已放入您"+mGetCouponPhone.replaceAll("(\\d{3})\\d{8}","$1********")+"账户");

        findViewById(R.id.wash_now).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wash_now:
                startActivity(new Intent(this, WashSiteActivity.class));
                finish();
                break;
        }
    }
}
