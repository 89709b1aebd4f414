/*
 * Recharge through Alipay: asks the channel's notify_url (ApiService.alipayInfo) for the signed
 * order of the given amount, hands it to the Alipay SDK (PayTask, off the main thread) and tells
 * the user the outcome. A paid order is announced as YWTPayActivity does (CHARGE_MONEY_FINISH,
 * BALANCE_REFRESH, and WASH_START when a wash waits for the money); anything else is not paid.
 */
package com.velrerel.carwash.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.manager.PayForwardManager;
import com.velrerel.carwash.response.AlipayResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AliPay {

    private final Activity mActivity;

    public AliPay(Activity activity) {
        mActivity = activity;
    }

    public void alipay(String notifyUrl, String price) {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        // From here on, the dialog is closed by onCompleted or onError, whichever ends the
        // request.
        PromptUtils.showProgressDialog(mActivity, "", false, false);

        // Only the amount goes into the request body, which SignManager turns into the signed
        // parameter map.
        JsonObject req = new JsonObject();
        req.addProperty("price", price);

        ApiManager.getApiService().alipayInfo(notifyUrl, SignManager.getMap(req.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AlipayResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    // A failed request only closes the dialog and shows no message.
                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(AlipayResponse response) {
                        // The server time is saved before the error check, so failed responses
                        // also update it.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }
                        // Runs before onCompleted, so payment starts first and the progress dialog
                        // closes right after.
                        pay(response.data.sign);
                    }
                });
    }

    private void pay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and its
        // result comes back on the main thread.
        Observable.fromCallable(() -> new PayTask(mActivity).payV2(orderInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Map<String, String> result) -> {
                    // Only resultStatus "9000" counts as paid. Any other status, and any exception
                    // thrown by PayTask, shows the not-completed toast.
                    if ("9000".equals(result.get("resultStatus"))) {
                        PromptUtils.showToast("支付成功");
                        WatchedImp.getInstance().notifyWatchers(IssueKey.CHARGE_MONEY_FINISH, "");
                        WatchedImp.getInstance().notifyWatchers(IssueKey.BALANCE_REFRESH, "");
                        // The wash-start event follows the two balance events, and only when the
                        // forward flag holds "pay_forward_start".
                        if (PayForwardManager.getInstance().getForward().equals("pay_forward_start")) {
                            WatchedImp.getInstance().notifyWatchers(IssueKey.WASH_START, "");
                        }
                    } else {
                        PromptUtils.showToast("支付未完成");
                    }
                }, e -> PromptUtils.showToast("支付未完成"));
    }
}
