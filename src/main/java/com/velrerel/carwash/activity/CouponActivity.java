/*
 * Lists the user's coupons. initViews reads an optional segment id from the launching intent,
 * tells the adapter whether one was given, and starts getCoupon; the past_coupon button opens
 * PastCouponActivity. getCoupon posts a signed query and fills the adapter when the server answers
 * with error "0".
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.CouponAdapter;
import com.velrerel.carwash.response.CouponResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the segment id; when the extra is absent or empty the adapter is
     * created with false.
     */
    public final static String SEGMENT_ID = "segment_id";

    private CouponAdapter mCouponAdapter;

    private String mSegmentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon);

        if (mTitleView != null) mTitleView.setTitleName("我的优惠券");

        initViews();
    }

    private void initViews() {

        // Null when the extra is absent; TextUtils.isEmpty treats null and "" alike, and Gson adds
        // a null value as JSON null in the request.
        mSegmentId = getIntent().getStringExtra(SEGMENT_ID);

        RecyclerView couponRecycle = findViewById(R.id.coupon_recycle);

        couponRecycle.setLayoutManager(new LinearLayoutManager(this));
        couponRecycle.setAdapter(mCouponAdapter = new CouponAdapter(this, !TextUtils.isEmpty(mSegmentId)));
        findViewById(R.id.past_coupon).setOnClickListener(this);

        getCoupon();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.past_coupon:
                startActivity(new Intent(this, PastCouponActivity.class));
                break;
        }
    }

    private void getCoupon() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }

        PromptUtils.showProgressDialog(this, "", false, false);

        JsonObject req = new JsonObject();
        // The query sends state 0 and usecondition 1 together with the segment id.
        req.addProperty("state", 0);
        req.addProperty("usecondition", 1);
        req.addProperty("segment", mSegmentId);

        ApiManager.getApiService().getCoupon(SignManager.getMap(req.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CouponResponse>() {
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
                    public void onNext(CouponResponse couponResponse) {
                        // The dialog is dismissed here as well as in onCompleted; a non-"0" reply
                        // leaves the list empty.
                        PromptUtils.dismissProgressDialog();
                        SignManager.saveTime(couponResponse.time);
                        if (!couponResponse.error.equals("0")) return;

                        mCouponAdapter.setCouponModelList(couponResponse.data);
                    }
                });
    }
}
