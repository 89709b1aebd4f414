/*
 * Lets the user buy a charge package: it loads packages and payment channels from the server, lets
 * the user pick one of each, and starts the chosen payment. onCreate registers the screen as a
 * Watcher and builds the views. initViews wires the channel layout and the package grid so their
 * selection callbacks write mChargeNotify and mChargeType, then calls getChargeRead, whose reply
 * seeds a default channel and package. The charge button dispatches on the channel id, either
 * straight to AliPay or PayUtil or through chargePay_v2, which fetches a form before opening
 * YWTPayActivity; a CHARGE_MONEY_FINISH notification closes the screen.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.ChargeReadAdapter;
import com.velrerel.carwash.alipay.AliPay;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.control.Watcher;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.response.ChargePayResponse_v2;
import com.velrerel.carwash.response.ChargeReadResponse;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.view.PayLinearLayout;
import com.velrerel.carwash.view.WashCouponView;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;
import com.velrerel.carwash.wxpay.PayUtil;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargeMoneyActivity extends BaseActivity implements View.OnClickListener, Watcher {

    private ChargeReadAdapter mChargeReadAdapter;

    private PayLinearLayout mPayLinear;

    private ChargeReadResponse mChargeReadResponse;

    /**
     * Selected package, set either by the grid's select callback or by the server default in
     * getChargeRead; while it is null the charge button does nothing.
     */
    private ChargeReadResponse.ChargeType mChargeType;

    /**
     * Selected payment channel; its id ("3", "4" or "5") picks the payment path in onClick, and
     * its notify_url is passed to the payment call.
     */
    private ChargeReadResponse.ChargeNotify mChargeNotify;

    private WashCouponView mWashCouponView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_charge_money);

        // Registering here is what lets notify finish this screen when CHARGE_MONEY_FINISH is
        // broadcast; onDestroy removes the registration.
        WatchedImp.getInstance().addWatcher(this);

        if (mTitleView != null) mTitleView.setTitleName("充值");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatchedImp.getInstance().removeWatcher(this);
    }

    private void initViews() {

        mPayLinear = findViewById(R.id.pay_linear);
        // The payment layout reports the user's channel choice, replacing any default picked from
        // the server reply.
        mPayLinear.setOnPayTypeListener(new PayLinearLayout.OnPayTypeListener() {
            @Override
            public void payType(ChargeReadResponse.ChargeNotify chargeNotify) {
                mChargeNotify = chargeNotify;
            }
        });

        RecyclerView recycle = findViewById(R.id.wash_time_recycler);

        // Two-column grid with its own scrolling turned off.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 2);
        layoutManager.setScrollEnabled(false);
        recycle.setLayoutManager(layoutManager);
        recycle.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(getResources().
                getDimension(R.dimen.DIMEN_7PX)), false));
        recycle.setAdapter(mChargeReadAdapter = new ChargeReadAdapter(this));
        mChargeReadAdapter.setOnItemSelectListener(new ChargeReadAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(ChargeReadResponse.ChargeType chargeType) {
                mChargeType = chargeType;

                // An empty give list hides the coupon description; otherwise the view is shown and
                // given that package's give list.
                if (chargeType.give.size() == 0) {
                    mWashCouponView.setVisibility(View.GONE);
                } else {
                    mWashCouponView.setVisibility(View.VISIBLE);
                    mWashCouponView.setGive(chargeType.give);
                }
            }
        });

        mWashCouponView = findViewById(R.id.wash_coupon_desc_view);

        findViewById(R.id.wxpay_layout).setOnClickListener(this);
        findViewById(R.id.alipay_layout).setOnClickListener(this);
        findViewById(R.id.charge).setOnClickListener(this);

        // Simulated click marks the Alipay indicator as selected at start; it only toggles the two
        // select views and does not set mChargeNotify.
        findViewById(R.id.alipay_layout).performClick();


        getChargeRead();

    }

    /**
     * Sends an empty JSON object signed by SignManager; with no network or a failed call it only
     * shows a toast, and a non-"0" error code leaves both lists empty.
     */
    private void getChargeRead() {

        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }


        JsonObject req = new JsonObject();

        ApiManager.getApiService().chargeRead(SignManager.getMap(req.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChargeReadResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(ChargeReadResponse chargeReadResponse) {

                        // The server time is saved before the error check, so it is recorded even
                        // for a failed reply.
                        SignManager.saveTime(chargeReadResponse.time);
                        if (!chargeReadResponse.error.equals("0")) return;

                        mChargeReadResponse = chargeReadResponse;

                        // Channels whose display is "none" are removed in place and i is stepped
                        // back so the element that shifted into slot i is checked too. Example:
                        // with display values [none, block], removing index 0 moves block to index
                        // 0, and i-- followed by i++ revisits index 0.
                        for (int i = 0; i < chargeReadResponse.data.notify.size(); i++) {
                            if (chargeReadResponse.data.notify.get(i).display.equals("none")) {
                                chargeReadResponse.data.notify.remove(i);
                                i--;
                                continue;
                            }
                            ChargeReadResponse.ChargeNotify chargeNotify = chargeReadResponse.data.notify.get(i);
                            // A channel flagged default "1" and shown as "block" becomes the
                            // preselected channel; if several match, each gets isSelect but
                            // mChargeNotify keeps the last one.
                            if (chargeNotify.mDefault.equals("1")) {
                                if (chargeNotify.display.equals("block")) {
                                    mChargeNotify = chargeNotify;
                                    chargeNotify.isSelect = true;
                                }
                            }
                        }


                        // The layout receives the filtered list, so channels with display "none"
                        // never appear.
                        mPayLinear.setChargePay(chargeReadResponse.data.notify);

                        // The package whose nothing flag is "1" becomes the default; with several,
                        // each is marked selected and mChargeType keeps the last; with none, no
                        // package is chosen until the user picks one.
                        for (ChargeReadResponse.ChargeType chargeType : chargeReadResponse.data.paytype) {
                            if (chargeType.nothing.equals("1")) {
                                mChargeType = chargeType;
                                chargeType.mIsSelect = true;
                            }
                        }

                        if (mChargeType != null) mWashCouponView.setGive(mChargeType.give);
                        // The grid gets the same objects whose mIsSelect was just set, so the
                        // default package shows as selected.
                        mChargeReadAdapter.setChargeTypes(chargeReadResponse.data.paytype);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge:
                // Nothing happens until a package exists, either from the server reply or from a
                // user pick.
                if (mChargeType == null) return;

                if (mChargeNotify == null) {
                    PromptUtils.showToast("请选择支付方式");
                    return;
                }

                // Id "3" pays through AliPay and "4" through PayUtil's wxpay, each with the
                // channel's notify_url and the package price; "5" first asks the server for a
                // payment form; any other id does nothing.
                if (mChargeNotify.id.equals("3")) {
                    new AliPay(this).alipay(mChargeNotify.notify_url, mChargeType.price);
                } else if (mChargeNotify.id.equals("4")) {
                    new PayUtil(this).wxpay(mChargeNotify.notify_url, mChargeType.price);
                } else if (mChargeNotify.id.equals("5")) {
                    chargePay_v2(mChargeNotify.id);
                }

                break;
            // These two cases only toggle the wx_select and alipay_select indicators; the channel
            // used for payment comes from mPayLinear.
            case R.id.wxpay_layout:
                findViewById(R.id.wx_select).setSelected(true);
                findViewById(R.id.alipay_select).setSelected(false);
                break;
            case R.id.alipay_layout:
                findViewById(R.id.wx_select).setSelected(false);
                findViewById(R.id.alipay_select).setSelected(true);
                break;
        }
    }


    /**
     * Posts the selected package id under a non-cancelable progress dialog that onCompleted or
     * onError dismisses. A non-"0" error code shows the server's errorMsg; otherwise the forward
     * value is set to an empty string and payId selects the payment, with "5" opening
     * YWTPayActivity with the channel's notify_url plus the form name and data from the reply.
     */
    private void chargePay_v2(String payId) {

        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }

        PromptUtils.showProgressDialog(this, "", false, false);

        JsonObject req = new JsonObject();
        req.addProperty("id", mChargeType.id);

        ApiManager.getApiService().chargePay_v2(SignManager.getMap(req.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChargePayResponse_v2>() {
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
                    public void onNext(ChargePayResponse_v2 chargePayResponse) {
                        SignManager.saveTime(chargePayResponse.time);
                        if (!chargePayResponse.error.equals("0")) {
                            PromptUtils.showToast(chargePayResponse.errorMsg);
                            return;
                        }

                        PayForwardManager.getInstance().setForward("");

                        if (payId.equals("3")) {
                            new AliPay(ChargeMoneyActivity.this).alipay(mChargeNotify.notify_url, mChargeType.price);
                        } else if (payId.equals("4")) {
                            new PayUtil(ChargeMoneyActivity.this).wxpay(mChargeNotify.notify_url, mChargeType.price);
                        } else if (payId.equals("5")) {
                            startActivity(new Intent(ChargeMoneyActivity.this, YWTPayActivity.class)
                                    .putExtra("url", mChargeNotify.notify_url)
                                    .putExtra("name", chargePayResponse.data.form.name)
                                    .putExtra("req_data", chargePayResponse.data.form.data.toString()));
                        }
                    }
                });

    }

    /**
     * Called through the Watcher registration made in onCreate; every key other than
     * CHARGE_MONEY_FINISH is ignored.
     */
    @Override
    public void notify(IssueKey key, Object value) {
        if (key == IssueKey.CHARGE_MONEY_FINISH) {
            finish();
        }
    }
}
