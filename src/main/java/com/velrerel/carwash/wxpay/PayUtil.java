/*
 * Recharge through WeChat Pay: asks the channel's notify_url (ApiService.wxpayInfo) for the
 * prepaid order of the given amount and sends it to WeChat through the WeChat open SDK. When
 * WeChat is not installed the user is told so; the payment then never started, so the pending
 * WeChat flag that SurePayActivity set is cleared and it does not go on to PayFinishActivity.
 */
package com.velrerel.carwash.wxpay;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.response.WxpayResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayUtil {

    private final Activity mActivity;

    public PayUtil(Activity activity) {
        mActivity = activity;
    }

    public void wxpay(String notifyUrl, String price) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(mActivity, "", false, false);

        JsonObject req = new JsonObject();
        req.addProperty("price", price);

        ApiManager.getApiService().wxpayInfo(notifyUrl, SignManager.getMap(req.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WxpayResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(WxpayResponse response) {
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }
                        pay(response.data);
                    }
                });
    }

    private void pay(WxpayResponse.WxpayData data) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, data.appid);
        api.registerApp(data.appid);
        if (!api.isWXAppInstalled()) {
            PayForwardManager.getInstance().setWechatPay("");
            PromptUtils.showToast("您还未安装微信客户端");
            return;
        }
        PayReq req = new PayReq();
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.packageValue = data.mPackage;
        req.sign = data.sign;
        api.sendReq(req);
    }
}
