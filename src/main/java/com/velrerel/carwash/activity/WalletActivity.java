/*
 * Shows the wallet balance and a paged list of wallet records, fetched ten at a time through the
 * signed API and drawn on the main thread. Each time the screen resumes, paging restarts at page
 * 1. The activity is also a watcher, so a WALLET_LOAD_MORE notification fetches the next page
 * using the same counter. Each successful reply stores the invoice tip and minimum amount, which
 * the bill button passes on to the bill screen.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.WalletAdapter;
import com.velrerel.carwash.control.IssueKey;
import com.velrerel.carwash.control.WatchedImp;
import com.velrerel.carwash.control.Watcher;
import com.velrerel.carwash.response.WalletResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 钱包页面
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener,Watcher {
    /**
     * Next page to request. It starts at 1 and is reset to 1 in onResume. It only goes up after a
     * successful reply, so a failed or rejected request asks for the same page again.
     */
    private int mPageNum = 1;
    private WalletAdapter mWalletAdapter;
    /**
     * Invoice text and minimum amount from the latest successful reply. They stay null and 0 until
     * one arrives, and are forwarded as extras to the bill screen.
     */
    private String tip;
    private int xianMoney = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // Registered here and removed in onDestroy, so load-more notifications reach only a screen
        // that has not been destroyed.
        WatchedImp.getInstance().addWatcher(this);
        initViews();
    }

    private void initViews() {
        RecyclerView walletRecycler = findViewById(R.id.wallet_recycler);
        walletRecycler.setLayoutManager(new LinearLayoutManager(this));
        mWalletAdapter = new WalletAdapter(this);
        walletRecycler.setAdapter(mWalletAdapter);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.charge_now).setOnClickListener(this);
        findViewById(R.id.get_bill).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatchedImp.getInstance().removeWatcher(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts again from page 1, so the list and balance are reloaded whenever the
        // screen comes back into view, for example after the charge screen.
        mPageNum = 1;
        getWallet();
    }

    private void getWallet() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        // Modal progress dialog, closed by whichever of onCompleted or onError ends the request.
        PromptUtils.showProgressDialog(this, "", false, false);

        JsonObject jsonBody = new JsonObject();
        // total is the page size of 10 records, and page is the current counter.
        jsonBody.addProperty("total", 10);
        jsonBody.addProperty("page", mPageNum);
        jsonBody.addProperty("type", 1);

        Subscriber<WalletResponse> subscriber = new Subscriber<WalletResponse>() {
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
            public void onNext(WalletResponse walletResponse) {
                // The server time is saved before the error code is checked, so even a rejected
                // reply updates the time kept by SignManager.
                SignManager.saveTime(walletResponse.time);
                // Any error code other than "0" is dropped without a message, leaving the list,
                // balance and page counter unchanged.
                if (!walletResponse.error.equals("0")) {
                    return;
                }

                tip = walletResponse.data.invoiceopen;
                xianMoney = walletResponse.data.invoiceminmoeny;
                // On page 1 a fresh adapter replaces the old one, so records from an earlier load
                // are discarded. Later pages go to the current adapter.
                if (mPageNum == 1) ((RecyclerView) findViewById(R.id.wallet_recycler)).setAdapter(mWalletAdapter = new WalletAdapter(WalletActivity.this));
                ((TextView) findViewById(R.id.balance)).setText(walletResponse.data.balance);
                mWalletAdapter.setWalletResponse(walletResponse);
                // Example: after pages 1 and 2 load, mPageNum is 3, so the next WALLET_LOAD_MORE
                // asks for page 3.
                mPageNum++;
            }
        };

        // SignManager builds the parameter map from the JSON body. The call runs on the IO
        // scheduler and its callbacks on the main thread, where the views are touched.
        ApiManager.getApiService().getWallet(SignManager.getMap(jsonBody.toString())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.charge_now:
                startActivity(new Intent(this, ChargeMoneyActivity.class));
                break;

            case R.id.get_bill:
                // If no wallet reply has succeeded yet, tip is still null and xianMoney is 0.
                startActivity(new Intent(this, BillActivity.class).putExtra("tip", tip).putExtra("xianMoney", xianMoney));
                break;
        }
    }

    @Override
    public void notify(IssueKey key, Object value) {
        // Any other key is ignored, because every notification sent through WatchedImp reaches
        // this watcher.
        if (key == IssueKey.WALLET_LOAD_MORE) {
            getWallet();
        }
    }
}
