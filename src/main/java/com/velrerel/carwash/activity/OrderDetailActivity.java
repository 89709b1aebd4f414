/*
 * Loads one order by the order_sn intent extra and fills the detail screen from the response.
 * getOrderDetail runs once from initViews; on success its onNext keeps the response in
 * mOrderDetailResponse, which the wash point and repair click handlers read to build the next
 * Intent, so those taps do nothing until a successful load. The content layout is made visible
 * only after success, and the status value chooses between a refund layout and a price breakdown
 * with an optional repair row.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.response.OrderDetailResponse;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private String mOrderSn;
    /**
     * Stays null until a response with error "0" arrives; the two navigation clicks check it
     * before use.
     */
    private OrderDetailResponse mOrderDetailResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        if (mTitleView != null) {
            mTitleView.setTitleName("订单详情");
        }
        initViews();
    }

    private void initViews() {
        // Read before getOrderDetail so the request can carry the order number; the same value is
        // forwarded to RepairsActivity.
        mOrderSn = getIntent().getStringExtra("order_sn");
        findViewById(R.id.kefu).setOnClickListener(this);
        findViewById(R.id.wash_point_layout).setOnClickListener(this);
        findViewById(R.id.repair_layout).setOnClickListener(this);
        getOrderDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kefu:
                kefu();
                break;
            case R.id.wash_point_layout:
                // Before the detail has loaded there is no carwasher_dot_id to pass, so the tap is
                // ignored.
                if (mOrderDetailResponse == null) {
                    return;
                }
                startActivity(new Intent(this,
                        WashSiteDetailActivity.class).putExtra(
                        "car_site_id", mOrderDetailResponse.data.carwasher_dot_id));
                break;
            case R.id.repair_layout:
                if (mOrderDetailResponse == null) {
                    return;
                }
                // The order number comes from this screen's intent, while the washer number comes
                // from the loaded response.
                startActivity(new Intent(this, RepairsActivity.class)
                        .putExtra("order_sn", mOrderSn)
                        .putExtra("washer_no", mOrderDetailResponse.data.carwasher_number));
                break;
        }
    }

    private void getOrderDetail() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(OrderDetailActivity.this, "", false, false);
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("ordersn", mOrderSn);
        ApiManager.getApiService().getOrderDetail(SignManager.getMap(paramJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(OrderDetailResponse response) {
                        SignManager.saveTime(response.time);
                        // No toast is shown here; content_layout is never set to visible on this
                        // path, so it keeps the visibility the layout gives it.
                        if (!response.error.equals("0")) {
                            return;
                        }
                        mOrderDetailResponse = response;
                        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        // The drawable passed as the third argument to ImageUtils.displayImage
                        // differs for the order picture and the washer picture.
                        ImageUtils.displayImage(response.data.pic, (ImageView) findViewById(R.id.pic), R.drawable.normal_01);
                        ImageUtils.displayImage(response.data.carwasher_number_pic, (ImageView) findViewById(R.id.washer_pic), R.drawable.normal_02);
                        ((TextView) findViewById(R.id.washer_point)).setText(response.data.carwasher_point);
                        ((TextView) findViewById(R.id.order_num)).setText(response.data.ordersn);
                        ((TextView) findViewById(R.id.create_time)).setText(response.data.createtime);
                        ((TextView) findViewById(R.id.time)).setText(response.data.order_goods.get(0).project_name);
                        // Only pay_type "1" sets this label; any other value leaves the text the
                        // layout defines.
                        if (response.data.pay_type.equals("1")) {
                            ((TextView) findViewById(R.id.pay_type)).setText("在线支付");
                        }
                        // Status "7" takes the refund branch: the finish header and price
                        // breakdown are hidden, and both the refund amount and its sentence use
                        // total_price, so a total of 15 appears in both.
                        if (response.data.status.equals("7")) {
                            findViewById(R.id.finish_order_top).setVisibility(View.GONE);
                            findViewById(R.id.refund_order_top).setVisibility(View.VISIBLE);
                            findViewById(R.id.wash_price_layout).setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.refund_price)).setText(response.data.total_price);
                            ((TextView) findViewById(R.id.refund_desc)).setText("该笔订单有" + response.data.total_price + "元已退款,已返还");
                        } else {
                            findViewById(R.id.finish_order_top).setVisibility(View.VISIBLE);
                            findViewById(R.id.refund_order_top).setVisibility(View.GONE);
                            findViewById(R.id.wash_price_layout).setVisibility(View.VISIBLE);
                            // The repair row and its divider show only when repair_code is "0";
                            // hiding repair_layout also removes the way into RepairsActivity.
                            if (response.data.repair_code.equals("0")) {
                                findViewById(R.id.center_line).setVisibility(View.VISIBLE);
                                findViewById(R.id.repair_layout).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.center_line).setVisibility(View.GONE);
                                findViewById(R.id.repair_layout).setVisibility(View.GONE);
                            }
                            ((TextView) findViewById(R.id.status)).setText("订单" + response.data.status_t);
                            ((TextView) findViewById(R.id.washer_num)).setText(response.data.carwasher_number);
                            ((TextView) findViewById(R.id.wash_price)).setText("¥" + response.data.price);
                            ((TextView) findViewById(R.id.coupon_price)).setText("-¥" + response.data.coupon_price);
                            ((TextView) findViewById(R.id.save_price)).setText("¥" + response.data.coupon_price);
                            ((TextView) findViewById(R.id.total_price)).setText("¥" + response.data.total_price);
                        }
                    }
                });
    }
}
