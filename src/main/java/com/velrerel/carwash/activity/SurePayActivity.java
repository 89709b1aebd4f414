/*
 * Confirms and pays for a wash at the car washer whose number arrives in the WASHER_NO extra.
 * sureOrder loads the order info and preselects the recommended segment. It then shows the segment
 * grid, a device status message, or jumps to CarWashingActivity when the running order belongs to
 * this user. The pay button compares mPayMoney with the balance: it either submits the order,
 * opens the recharge screen, or offers online recharge of the shortfall through PayPop. As a
 * Watcher, the screen reloads on BALANCE_REFRESH and starts the wash on WASH_START, while
 * PayForwardManager's "pay_wechat_start" flag carries a WeChat payment across onResume and notify.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.WashTimeAdapter;
import com.velrerel.carwash.alipay.AliPay;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.control.Watcher;
import com.velrerel.carwash.manager.ActivityManager;
import com.velrerel.carwash.manager.CustomGridLayoutManager;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.response.ChargePayResponse_v2;
import com.velrerel.carwash.response.ChargeReadResponse;
import com.velrerel.carwash.response.CouponModel;
import com.velrerel.carwash.response.SubmitOrderResponse;
import com.velrerel.carwash.response.SureOrderResponse;
import com.velrerel.carwash.utils.ClickFlagUtils;
import com.velrerel.carwash.utils.DisplayUtils;
import com.velrerel.carwash.utils.ImageUtils;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.NumFormatUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.velrerel.carwash.view.pop.PayPop;
import com.velrerel.carwash.widget.GridSpacingItemDecoration;
import com.velrerel.carwash.wxpay.PayUtil;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SurePayActivity extends BaseActivity implements View.OnClickListener, Watcher {

    /**
     * Shows the segments in a three-column grid. It only receives data when the device reports
     * to_code "1".
     */
    private WashTimeAdapter mWashTimeAdapter;
    /**
     * Extra key for the washer number, read on launch and on new intents and passed on to every
     * follow-up screen.
     */
    public static final String WASHER_NO = "washer_no";
    private String mWasherNo;
    /**
     * Last successful sureOrder response, null until the first one arrives. The pay click does
     * nothing while it is null, and the washer click reads dot_id from it.
     */
    private SureOrderResponse mSureOrderResponse;
    /**
     * Currently chosen segment. sureOrder sets it to the item marked recommend "1" and keeps it on
     * later reloads, and the grid's select listener sets it when the user picks another.
     */
    private SureOrderResponse.SegmentData mSegmentData;
    /**
     * Coupon returned by CouponActivity; null means no coupon. It is cleared when the user selects
     * a segment cheaper than the coupon.
     */
    private CouponModel mCouponModel;
    /**
     * Amount the user must pay, formatted by NumFormatUtils.makeTwo: the segment price, minus the
     * coupon price when a coupon applies. The pay click compares it with the balance.
     */
    private String mPayMoney;
    /**
     * Kept in a field so the channel-select callback can dismiss the popup that invoked it.
     */
    private PayPop mPayPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sure_pay);
        // Registers for notify callbacks (BALANCE_REFRESH, WASH_START); onDestroy removes the
        // registration.
        WatchedImp.getInstance().addWatcher(this);
        ActivityManager.getInstance().addWashingActivity(this);
        if (mTitleView != null) mTitleView.setTitleName("确认支付");
        // All three sections stay hidden until sureOrder's response decides which one to show.
        findViewById(R.id.content_layout).setVisibility(View.GONE);
        findViewById(R.id.washing_layout).setVisibility(View.GONE);
        findViewById(R.id.wash_info_layout).setVisibility(View.GONE);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new washer number here. It hides the old sections and reloads
        // with a progress dialog.
        mWasherNo = intent.getStringExtra(WASHER_NO);
        findViewById(R.id.content_layout).setVisibility(View.GONE);
        findViewById(R.id.washing_layout).setVisibility(View.GONE);
        findViewById(R.id.wash_info_layout).setVisibility(View.GONE);
        sureOrder(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //微信支付过来判断是在未开启的状态，也就是支付回来并且未开启的状态 在自动开启
        if (PayForwardManager.getInstance().getWechatPay().equals("pay_wechat_start")) {
            startActivity(new Intent(this, PayFinishActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(WASHER_NO, mWasherNo)
                    .putExtra("coupon_id", mCouponModel == null ? "" : mCouponModel.id)
                    .putExtra("segment_id", mSegmentData.id)
                    .putExtra("segment_cmd", mSegmentData.cmd));
            // Cleared so later resumes do not forward again. sureOrder(false) then refreshes the
            // balance without a dialog.
            PayForwardManager.getInstance().setWechatPay("");
            //用户支付回来后重新获取一次账号使用情况，重新判断余额是否足够
            sureOrder(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops notify calls from reaching a destroyed activity.
        WatchedImp.getInstance().removeWatcher(this);
    }

    private void initViews() {
        // sureOrder runs before the adapter is created. This works because its callbacks are
        // posted to the main thread and so run after onCreate has returned and mWashTimeAdapter
        // exists.
        mWasherNo = getIntent().getStringExtra(WASHER_NO);
        if (mWasherNo == null) finish();
        sureOrder(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.wash_time_recycler);
        // Three columns with scrolling turned off. The spacing decoration converts a dimension
        // resource with dp2px.
        CustomGridLayoutManager gridLayoutManager = new CustomGridLayoutManager(this, 3);
        gridLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dp2px(getResources().getDimension(R.dimen.DIMEN_15PX)), false));
        recyclerView.setAdapter(mWashTimeAdapter = new WashTimeAdapter(this));
        // Keeps mSegmentData, mPayMoney and the real_pay label in step with the tapped segment.
        mWashTimeAdapter.setOnItemSelectListener(new WashTimeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(SureOrderResponse.SegmentData data) {
                mSegmentData = data;
                mPayMoney = NumFormatUtils.makeTwo(data.price);
                mPayMoney = NumFormatUtils.makeTwo(mSegmentData.price);
                //使用了优惠券 支付真实的价格 = 当前选中的套餐价格 - 优惠券额度
                if (mCouponModel != null) {
                    // 当前选中的套餐价格 < 优惠券的额度
                    if (Double.parseDouble(data.price) < Double.parseDouble(mCouponModel.price)) {
                        mCouponModel = null;
                        ((TextView) findViewById(R.id.coupon_price)).setText("请选择优惠券");
                    } else {
                        mPayMoney = NumFormatUtils.makeTwo(Double.parseDouble(data.price) - Double.parseDouble(mCouponModel.price));
                    }
                }
                ((TextView) findViewById(R.id.real_pay)).setText("¥" + mPayMoney);
            }
        });
        // One onClick handles all six views by id.
        findViewById(R.id.sure_pay).setOnClickListener(this);
        findViewById(R.id.charge_money).setOnClickListener(this);
        findViewById(R.id.select_coupon_layout).setOnClickListener(this);
        findViewById(R.id.washer_layout).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);
        findViewById(R.id.refresh_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_us:
                kefu();
                break;
            case R.id.sure_pay: {
                // Drops taps that isFastClick treats as too quick after the previous one, and taps
                // before a segment is chosen (when the server recommends none).
                if (ClickFlagUtils.isFastClick() || mPayMoney == null) return;
                /**
                 * 点击后 开始判断资金是否足够
                 */
                findViewById(R.id.sure_pay).setEnabled(false);
                if (mSureOrderResponse != null) {
                    // server_s.code "success" means the device can start; any other code shows
                    // server_s.msg.
                    if (mSureOrderResponse.data.server_s.code.equals("success")) {
                        Log.e("账户余额", mSureOrderResponse.data.balance_s);
                        //购买所需费用 > 账户余额
                        if (Double.parseDouble(mPayMoney) > Double.parseDouble(mSureOrderResponse.data.balance_s)) {
                            // When ischongzhi is "1", the server's chongzhimsg is shown and the
                            // user is sent to the general recharge screen instead of recharging
                            // the exact difference.
                            if (mSureOrderResponse.data.ischongzhi.equals("1")) {
                                PromptUtils.showToast(mSureOrderResponse.data.chongzhimsg);
                                startActivity(new Intent(this, ChargeMoneyActivity.class));
                                findViewById(R.id.sure_pay).setEnabled(true);
                            } else {
                                //在线充值 所需费用 - 账户余额 = 当前需要充值的金额
                                String charge_pay = String.valueOf(Double.parseDouble(mPayMoney) - Double.parseDouble(mSureOrderResponse.data.balance_s));
                                getChargeRead(NumFormatUtils.makeTwo(charge_pay));
                            }
                        } else {
                            // The balance covers the price, so the order is placed directly.
                            submitOrder();
                        }
                    } else {
                        //机器出问题（或者机机器正在使用、或者机器维护中）直接弹出提示
                        PromptUtils.showToast(mSureOrderResponse.data.server_s.msg);
                        findViewById(R.id.sure_pay).setEnabled(true);
                    }
                }
            }
            break;
            case R.id.charge_money:
                startActivity(new Intent(this, ChargeMoneyActivity.class));
                break;
            case R.id.select_coupon_layout:
                // Request code 10002 is matched in onActivityResult. The selected segment id goes
                // along to the coupon screen, so nothing opens before a segment is chosen.
                if (mSegmentData == null) return;
                startActivityForResult(new Intent(this, CouponActivity.class)
                        .putExtra("segment_id", mSegmentData.id), 10002);
                break;
            case R.id.refresh_layout:
                // Manual retry, with a progress dialog.
                sureOrder(true);
                break;
            case R.id.washer_layout:
                // Opens the site details for dot_id from the loaded order info.
                startActivity(new Intent(this, WashSiteDetailActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("car_site_id", mSureOrderResponse.data.dot_id));
                break;
        }
    }

    //获取订单信息
    private void sureOrder(boolean isShow) {
        // isShow controls only the progress dialog. It is false for background refreshes after
        // payment or a BALANCE_REFRESH notice. Without a network the method just shows a toast.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络设置");
            return;
        }
        if (isShow) PromptUtils.showProgressDialog(this, "加载中...");
        // The body carries only carwasher_number; SignManager.getMap turns it into the signed
        // request parameters.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("carwasher_number", mWasherNo);
        // The request runs on the io scheduler and callbacks run on the main thread, so they may
        // touch views.
        ApiManager.getApiService().sureOrder(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SureOrderResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        finish();
                    }

                    @Override
                    public void onNext(SureOrderResponse response) {
                        // Every response in this class stores its time field through
                        // SignManager.saveTime before being examined.
                        SignManager.saveTime(response.time);
                        // error "0" means success; otherwise the server's errorMsg is shown and
                        // the screen closes.
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            finish();
                        } else {
                            // The segment chosen before a reload, or else the first with recommend
                            // "1", is marked mIsSelect and becomes the selection, and its price,
                            // less the chosen coupon, becomes mPayMoney. If none matches,
                            // mSegmentData keeps its earlier value.
                            for (SureOrderResponse.SegmentData segment : response.data.segment) {
                                if (mSegmentData == null ? segment.recommend.equals("1") : segment.id.equals(mSegmentData.id)) {
                                    segment.mIsSelect = true;
                                    mSegmentData = segment;
                                    mPayMoney = NumFormatUtils.makeTwo(segment.price);
                                    if (mCouponModel != null) mPayMoney = NumFormatUtils.makeTwo(Double.parseDouble(segment.price) - Double.parseDouble(mCouponModel.price));
                                    ((TextView) findViewById(R.id.real_pay)).setText("¥" + mPayMoney);
                                    break;
                                }
                            }
                            // Stored before the layout decision so that the pay and washer clicks
                            // can read it.
                            mSureOrderResponse = response;
                            findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                            ImageUtils.displayImage(response.data.carwasher_number_pic, (ImageView) findViewById(R.id.washer_icon));
                            ImageUtils.displayImage(response.data.pic, (ImageView) findViewById(R.id.pic));
                            ((TextView) findViewById(R.id.name)).setText(response.data.carwasher_point);
                            ((TextView) findViewById(R.id.balance)).setText(response.data.balance);
                            ((TextView) findViewById(R.id.washer_no)).setText(mWasherNo);
                            // There are three outcomes. to_code "1" shows the segment grid. A busy
                            // device whose desc_order belongs to this user (code not "0", uid
                            // equal to order_uid) jumps to the wash progress screen. Any other
                            // busy or failed state writes server_s.to or server_s.msg into the
                            // three status texts.
                            if (response.data.server_s.code.equals("success")) {
                                if (response.data.server_s.to_code.equals("1")) {//这台设备正常使用
                                    findViewById(R.id.washing_layout).setVisibility(View.VISIBLE);
                                    mWashTimeAdapter.setSegmentDataList(response.data.segment);
                                } else {
                                    //正在使用
                                    if (!response.data.desc_order.code.equals("0") && response.data.desc_order.uid.equals(response.data.desc_order.order_uid)) {
                                        // Hands over the running order's total time, its minutes
                                        // plus the "分钟" suffix, and its order number. This screen
                                        // then finishes.
                                        startActivity(new Intent(SurePayActivity.this, CarWashingActivity.class)
                                                .putExtra("count_washing_time", response.data.desc_order.times)
                                                .putExtra("washing_time", response.data.desc_order.time + "分钟")
                                                .putExtra("order_sn", response.data.desc_order.ordersn)
                                                .putExtra(WASHER_NO, response.data.carwasher_number));
                                        finish();
                                        return;
                                    } else {
                                        findViewById(R.id.wash_info_layout).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.device_status)).setText(response.data.server_s.to);
                                        ((TextView) findViewById(R.id.device_status_desc)).setText(response.data.server_s.to);
                                        ((TextView) findViewById(R.id.bottom_desc)).setText(response.data.server_s.to);
                                    }
                                }
                            } else {

                                findViewById(R.id.wash_info_layout).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.device_status)).setText(response.data.server_s.msg);
                                ((TextView) findViewById(R.id.device_status_desc)).setText(response.data.server_s.msg);
                                ((TextView) findViewById(R.id.bottom_desc)).setText(response.data.server_s.msg);
                            }
                        }
                    }
                });
    }

    /**
     * Sends type "1" and pay_type "1", the washer number, the segment id, and the segment cmd as
     * "from". It relies on mSegmentData being set. Every path re-enables the pay button.
     */
    private void submitOrder() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络设置");
            findViewById(R.id.sure_pay).setEnabled(true);
            return;
        }
        PromptUtils.showProgressDialog(this, "启动中...");
        JsonObject jsonObject = new JsonObject();
        // coupon_id is left out entirely when no coupon is chosen.
        if (mCouponModel != null) {
            jsonObject.addProperty("coupon_id", mCouponModel.id);
        }
        jsonObject.addProperty("type", "1");
        jsonObject.addProperty("carwasher_number", mWasherNo);
        jsonObject.addProperty("segment", mSegmentData.id);
        jsonObject.addProperty("pay_type", "1");
        jsonObject.addProperty("from", mSegmentData.cmd);
        ApiManager.getApiService().submitOrder(SignManager.getMap(jsonObject.toString()))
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
                        findViewById(R.id.sure_pay).setEnabled(true);
                    }

                    @Override
                    public void onNext(SubmitOrderResponse response) {
                        SignManager.saveTime(response.time);
                        // Re-enabled before branching so the user can retry after an error
                        // message.
                        findViewById(R.id.sure_pay).setEnabled(true);
                        if (!response.error.equals("0")) {
                            // A rejected order hides the segment grid and shows errorMsg in the
                            // status area.
                            findViewById(R.id.washing_layout).setVisibility(View.GONE);
                            findViewById(R.id.wash_info_layout).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.device_status)).setText(response.errorMsg);
                            ((TextView) findViewById(R.id.device_status_desc)).setText(response.errorMsg);
                            ((TextView) findViewById(R.id.bottom_desc)).setText(response.errorMsg);
                        } else {
                            // On success the wash progress screen gets the order's times, minutes
                            // and ordersn. The washer number comes from the loaded order info.
                            startActivity(new Intent(SurePayActivity.this, CarWashingActivity.class)
                                    .putExtra("count_washing_time", response.data.times)
                                    .putExtra("washing_time", response.data.time + "分钟")
                                    .putExtra("order_sn", response.data.ordersn)
                                    .putExtra(WASHER_NO, mSureOrderResponse.data.carwasher_number));
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled coupon pick leaves the current coupon and price unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 10002) {
            // The chosen coupon arrives in the "coupon" extra. The label and mPayMoney are
            // recomputed from the selected segment: price 20 with coupon 5 gives makeTwo(15.0).
            mCouponModel = (CouponModel) data.getSerializableExtra("coupon");
            ((TextView) findViewById(R.id.coupon_price)).setText("-¥" + mCouponModel.price);
            ((TextView) findViewById(R.id.real_pay)).setText("¥" +
                    NumFormatUtils.makeTwo(Double.parseDouble(mSegmentData.price) - Double.parseDouble(mCouponModel.price)));
            mPayMoney = NumFormatUtils.makeTwo(Double.parseDouble(mSegmentData.price) - Double.parseDouble(mCouponModel.price));
        }
    }

    @Override
    public void notify(IssueKey key, Object value) {
        // BALANCE_REFRESH reloads quietly. WASH_START either finishes a pending WeChat flow
        // through PayFinishActivity and clears the flag, or, after another recharge channel
        // succeeds, places the order directly.
        if (key == IssueKey.BALANCE_REFRESH) {
            sureOrder(false);
        } else if (key == IssueKey.WASH_START) {
            //微信支付、并且未开启的状态,自动开启
            if (PayForwardManager.getInstance().getWechatPay().equals("pay_wechat_start")) {
                startActivity(new Intent(this, PayFinishActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra(WASHER_NO, mWasherNo)
                        .putExtra("coupon_id", mCouponModel == null ? "" : mCouponModel.id)
                        .putExtra("segment_id", mSegmentData.id)
                        .putExtra("segment_cmd", mSegmentData.cmd));
                PayForwardManager.getInstance().setWechatPay("");
            } else {//余额不足、充值成功直接跳转到开启页面
                submitOrder();
            }
        }
    }

    //用户点击充值所需金额 弹出框 线上充值
    private void getChargeRead(final String diffPrice) {
        // diffPrice is the two-decimal shortfall from the pay click. A missing network re-enables
        // the button, since no callback will.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            findViewById(R.id.sure_pay).setEnabled(true);
            return;
        }

        // The body is empty; only the signed parameters from SignManager.getMap are sent.
        JsonObject chargeJson = new JsonObject();
        ApiManager.getApiService().chargeRead(SignManager.getMap(chargeJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChargeReadResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        findViewById(R.id.sure_pay).setEnabled(true);
                    }

                    @Override
                    public void onNext(final ChargeReadResponse chargeReadResponse) {
                        SignManager.saveTime(chargeReadResponse.time);
                        // The button is re-enabled once the channel list arrives. A non-"0" error
                        // ends the flow silently.
                        findViewById(R.id.sure_pay).setEnabled(true);
                        if (!chargeReadResponse.error.equals("0")) {
                            return;
                        }
                        // The popup shows diffPrice and the channel list from data.notify. The
                        // callback dispatches on the chosen channel's id: "3", "4" or "5".
                        mPayPop = new PayPop(SurePayActivity.this, diffPrice, chargeReadResponse.data.notify, new PayPop.OnPaySelectListener() {
                            @Override
                            public void OnPaySelect(ChargeReadResponse.ChargeNotify chargeNotify) {
                                // The forward flag is set before any channel starts, for
                                // PayForwardManager's readers.
                                PayForwardManager.getInstance().setForward("pay_forward_start");
                                if (chargeNotify.id.equals("3")) {//支付宝
                                    new AliPay(SurePayActivity.this).alipay(chargeNotify.notify_url, diffPrice);
                                } else if (chargeNotify.id.equals("4")) {//微信
                                    //在微信支付时设置支付跳转 为要开启的状态，方便后续的操作
                                    PayForwardManager.getInstance().setWechatPay("pay_wechat_start");
                                    new PayUtil(SurePayActivity.this).wxpay(chargeNotify.notify_url, diffPrice);
                                } else if (chargeNotify.id.equals("5")) {//YWT
                                    // Channel "5" first creates the charge on the server through
                                    // chargePay_v2 and opens its payment page only after that
                                    // succeeds.
                                    chargePay_v2(chargeNotify, diffPrice);
                                }
                                // The popup closes once the channel is dispatched, whichever one
                                // was picked.
                                mPayPop.dismiss();
                            }
                        });
                        // Anchored at the bottom of the window's decor view.
                        mPayPop.showAtLocation(SurePayActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                });
    }

    /**
     * Posts id "4" with the shortfall as price. On success it dispatches again on chargeNotify.id; from
     * getChargeRead it is only reached with id "5", which opens YWTPayActivity. Failures only
     * dismiss the dialog, because getChargeRead has already re-enabled the pay button.
     */
    private void chargePay_v2(final ChargeReadResponse.ChargeNotify chargeNotify, final String diffPrice) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", "4");
        jsonObject.addProperty("price", diffPrice);
        ApiManager.getApiService().chargePay_v2(SignManager.getMap(jsonObject.toString()))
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
                    }

                    @Override
                    public void onNext(ChargePayResponse_v2 payResponse) {
                        SignManager.saveTime(payResponse.time);
                        // A non-"0" error shows errorMsg and starts no payment.
                        if (!payResponse.error.equals("0")) {
                            PromptUtils.showToast(payResponse.errorMsg);
                        } else {
                            // The forward flag is set again before the payment page opens.
                            PayForwardManager.getInstance().setForward("pay_forward_start");
                            if (chargeNotify.id.equals("3")) {//支付宝
                                new AliPay(SurePayActivity.this).alipay(chargeNotify.notify_url, diffPrice);
                            } else if (chargeNotify.id.equals("4")) {//微信
                                new PayUtil(SurePayActivity.this).wxpay(chargeNotify.notify_url, diffPrice);
                            } else if (chargeNotify.id.equals("5")) {//YWT
                                // The page gets the channel's notify_url, the form name, and the
                                // form data as a string.
                                startActivity(new Intent(SurePayActivity.this, YWTPayActivity.class)
                                        .putExtra("url", chargeNotify.notify_url)
                                        .putExtra("name", payResponse.data.form.name)
                                        .putExtra("req_data", payResponse.data.form.data.toString()));
                            }
                        }
                    }
                });
    }
}
