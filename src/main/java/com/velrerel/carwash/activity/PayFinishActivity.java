/*
 * Last step before a wash starts. The screen takes the washer number, coupon id and segment values
 * from the launching intent and, when the start button is tapped, submits an order with them. A
 * successful submitOrder response opens CarWashingActivity with the returned times and order
 * number, then finishes this screen so Back does not return to it. The activity also registers
 * itself with ActivityManager's washing list in onCreate.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrerel.carwash.R;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.response.SubmitOrderResponse;
import com.velrerel.carwash.utils.ClickFlagUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayFinishActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys that callers use; COUPON_ID is also the JSON property name in the order request.
     */
    public static final String COUPON_ID = "coupon_id";
    public static final String SEGMENT_ID = "segment_id";
    public static final String SEGMENT_CMD = "segment_cmd";

    private String mCouponId;
    private String mSegmentId;
    private String mSegmentCmd;
    private String mWasherNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_finish);
        ActivityManager.getInstance().addWashingActivity(this);
        if (mTitleView != null) {
            mTitleView.setTitleName("立即洗车");
        }
        initViews();
    }

    private void initViews() {
        // All four extras are read once here; a missing extra leaves its field null.
        mWasherNo = getIntent().getStringExtra("washer_no");
        mCouponId = getIntent().getStringExtra(COUPON_ID);
        mSegmentId = getIntent().getStringExtra(SEGMENT_ID);
        mSegmentCmd = getIntent().getStringExtra(SEGMENT_CMD);
        findViewById(R.id.start_wash).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_wash:
                // The isFastClick check drops a rapid repeat tap so a double tap does not submit
                // the order twice.
                if (ClickFlagUtils.isFastClick()) {
                    return;
                }
                submitOrder();
                break;
            case R.id.phone:
                kefu();
                break;
        }
    }

    private void submitOrder() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络设置");
            return;
        }
        PromptUtils.showProgressDialog(PayFinishActivity.this, "启动中...");
        JsonObject paramJson = new JsonObject();
        // When no coupon was passed, coupon_id is left out of the body rather than sent.
        if (mCouponId != null) {
            paramJson.addProperty(COUPON_ID, mCouponId);
        }
        // type and pay_type are always "1"; the segment id goes under "segment" and the segment
        // command under "from".
        paramJson.addProperty("type", "1");
        paramJson.addProperty("carwasher_number", mWasherNo);
        paramJson.addProperty("segment", mSegmentId);
        paramJson.addProperty("pay_type", "1");
        paramJson.addProperty("from", mSegmentCmd);
        ApiManager.getApiService().submitOrder(SignManager.getMap(paramJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubmitOrderResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(SubmitOrderResponse response) {
                        SignManager.saveTime(response.time);
                        // errorMsg is shown for every response, success or failure, before the
                        // error code is checked.
                        PromptUtils.showToast(response.errorMsg);
                        if (!response.error.equals("0")) {
                            return;
                        }

                        startActivity(new Intent(PayFinishActivity.this,
                                CarWashingActivity.class)
                                .putExtra("count_washing_time", response.data.times)
                                .putExtra("washing_time", response.data.time + "分钟")
                                .putExtra("order_sn", response.data.ordersn)
                                .putExtra("washer_no", mWasherNo));
                        // Finishing after the start leaves the washing screen in place of this
                        // one.
                        finish();
                    }
                });
    }
}
