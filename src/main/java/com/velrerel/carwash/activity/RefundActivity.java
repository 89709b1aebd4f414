/*
 * Static screen that only inflates activity_refund and sets its title when mTitleView exists;
 * initViews is empty, so nothing is loaded.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import com.velrerel.carwash.R;

public class RefundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        if (mTitleView != null) {
            mTitleView.setTitleName("退款成功");
        }
        initViews();
    }

    private void initViews() {

    }
}
