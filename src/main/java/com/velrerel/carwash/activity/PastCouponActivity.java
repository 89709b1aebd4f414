/*
 * Shows the coupons returned by getCoupon for the fixed filters state 2 and usecondition 1 with an
 * empty segment, in a single list with no paging. The request runs once from initViews. When the
 * error code is "0", response.data is handed to the adapter as a whole. For any other code the
 * list stays as it was and no message appears. The progress dialog closes in both terminal
 * callbacks.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.PastCouponAdapter;
import com.velrerel.carwash.response.CouponResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PastCouponActivity extends BaseActivity {
    private PastCouponAdapter mPastCouponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_coupon);
        if (mTitleView != null) {
            mTitleView.setTitleName("失效优惠券");
        }
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.past_coupon_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // There is no refresh listener, so the list is filled only by the single call below.
        mPastCouponAdapter = new PastCouponAdapter(this);
        recyclerView.setAdapter(mPastCouponAdapter);
        getPastCoupon();
    }

    private void getPastCoupon() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(PastCouponActivity.this,
                "", false, false);
        JsonObject paramJson = new JsonObject();
        // All three filter values are constants, so every visit sends the same request.
        paramJson.addProperty("state", 2);
        paramJson.addProperty("usecondition", 1);
        paramJson.addProperty("segment", "");
        ApiManager.getApiService().getCoupon(SignManager.getMap(paramJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CouponResponse>() {
                    @Override
                    public void onCompleted() {
                        // Dismissing in both onCompleted and onError closes the dialog after a
                        // success and after a failure.
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(CouponResponse response) {
                        // The time is stored before the error check, as in the other screens, so a
                        // rejected reply still updates it.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            return;
                        }
                        // The whole list from the response is passed in one call; nothing is
                        // appended page by page.
                        mPastCouponAdapter.setCouponModelList(response.data);
                    }
                });
    }
}
