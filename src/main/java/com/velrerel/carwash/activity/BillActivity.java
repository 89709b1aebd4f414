/*
 * Lets the user pick billable orders from a server list and passes the chosen ids, their total and
 * the whole response on to BillInfoActivity. Every onResume calls getBill, which stores the
 * response in mBillListResponse and hands the same object to BillAdapter. The adapter's select
 * callback runs countMoney, which sums the selected prices and enables the confirm button only
 * once the total reaches xianMoney. On confirm, onClick joins the ids of the selected items with
 * commas and starts the invoice form.
 */
package com.velrerel.carwash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.BillAdapter;
import com.velrerel.carwash.response.BillListResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.NumFormatUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillActivity extends BaseActivity implements View.OnClickListener {

    private String sTip;
    private int xianMoney;
    private TextView tv_tip;
    private BillListResponse mBillListResponse;
    private BillAdapter mBillAdapter;
    private double mTotalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        if (mTitleView != null) {
            mTitleView.setTitleName("索取发票");
        }

        sTip = getIntent().getStringExtra("tip");
        // With no extra the threshold is 0, so confirm is enabled once countMoney runs after the
        // list loads or on a selection change.
        xianMoney = getIntent().getIntExtra("xianMoney", 0);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // A missing or empty tip leaves whatever text the layout already holds.
        if (sTip != null && !sTip.equals("")) {
            tv_tip.setText(sTip);
        }
        initViews();
    }

    private void initViews() {
        // The button starts disabled, with the selected state used as its inactive look;
        // countMoney switches both flags together.
        findViewById(R.id.sure).setSelected(true);
        findViewById(R.id.sure).setEnabled(false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bill_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBillAdapter = new BillAdapter(this);
        recyclerView.setAdapter(mBillAdapter);
        // countMoney reads each item's mIsSelect from mBillListResponse, the same object given to
        // the adapter, so it needs no arguments from the callback.
        mBillAdapter.setOnItemSelectListener(new BillAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                countMoney();
            }
        });

        findViewById(R.id.bill_record).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, such as after an invoice is submitted.
        getBill();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bill_record:
                startActivity(new Intent(BillActivity.this, BillRecordActivity.class));
                break;
            case R.id.sure:
                if (mBillListResponse == null) return;

                String idsStr = "";
                String eId = "";
                // Example: with items 12, 15 and 20 and only 12 and 20 selected, idsStr becomes
                // "12,20" and eId becomes "20".
                for (int i = 0; i < mBillListResponse.data.list.size(); i++) {
                    BillListResponse.BillItemData billItemData = mBillListResponse.data.list.get(i);
                    if (billItemData.mIsSelect) {
                        if (idsStr.equals("")) {
                            idsStr = billItemData.id;
                        } else {
                            idsStr = idsStr + "," + billItemData.id;
                        }
                        // Overwritten on each match, so eId ends as the id of the last selected
                        // item in list order, or "" if none is selected.
                        eId = billItemData.id;
                    }
                }
                // The price is the total from the last countMoney run, and the full response goes
                // along so the form can prefill the stored invoice title.
                startActivity(new Intent(BillActivity.this, BillInfoActivity.class)
                        .putExtra(BillInfoActivity.D_ORDER_ID, idsStr)
                        .putExtra(BillInfoActivity.E_ORDER_ID, eId)
                        .putExtra(BillInfoActivity.PRICE, mTotalMoney)
                        .putExtra(BillInfoActivity.BILL_USER_INFO, mBillListResponse)
                );
                break;
        }
    }

    private void countMoney() {
        if (mBillListResponse == null) return;
        // Rebuilt from zero on every call, so unselecting an item lowers the total without any
        // separate bookkeeping.
        mTotalMoney = 0;
        for (BillListResponse.BillItemData billItemData : mBillListResponse.data.list) {
            if (billItemData.mIsSelect) {
                // The price arrives as a string; a value that is not numeric throws
                // NumberFormatException here.
                mTotalMoney = mTotalMoney + Double.parseDouble(billItemData.price);
            }
        }
        // Example with xianMoney 100: selections of 60 and 50 give 110, which enables the button
        // and shows the total through makeTwo; 60 alone disables it and restores the plain label.
        if (mTotalMoney >= xianMoney) {
            findViewById(R.id.sure).setSelected(false);
            findViewById(R.id.sure).setEnabled(true);
            ((TextView) findViewById(R.id.sure)).setText("合计¥" + NumFormatUtils.makeTwo(mTotalMoney) + " 确认索取");
        } else {
            findViewById(R.id.sure).setSelected(true);
            findViewById(R.id.sure).setEnabled(false);
            ((TextView) findViewById(R.id.sure)).setText("确认索取");
        }
    }

    private void getBill() {
        // Without a network the previous list and selection stay as they are.
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        // The request body is an empty JSON object passed through SignManager.getMap.
        ApiManager.getApiService().getBill(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BillListResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the dialog, so the screen keeps its last
                        // data without any message.
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onNext(BillListResponse response) {
                        // The server time is saved before the error check, so it is stored even
                        // for failed responses.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }

                        // The stored response is replaced only on success, which keeps countMoney
                        // and onClick reading the same list the adapter shows; its items arrive
                        // unselected, so the total and the confirm button are counted again.
                        mBillListResponse = response;
                        mBillAdapter.setBillListResponse(response);
                        countMoney();
                    }
                });
    }


}
