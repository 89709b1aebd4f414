/*
 * Shows the device detail layout with its title set; no views are bound and no data is loaded.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import com.velrerel.carwash.R;

public class DeviceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_detail);

        if (mTitleView != null) mTitleView.setTitleName("设备详情");
    }

    private void initViews() {

    }
}
