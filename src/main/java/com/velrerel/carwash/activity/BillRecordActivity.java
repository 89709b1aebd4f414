/*
 * Shows the list of past invoice requests, fetched once when the screen is created and handed to
 * BillRecordAdapter. No network or an error code other than "0" leaves the list empty and shows a
 * toast.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.BillRecordAdapter;
import com.velrerel.carwash.response.BillRecordResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillRecordActivity extends BaseActivity {

    private BillRecordAdapter mBillRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);

        if (mTitleView != null) {
            mTitleView.setTitleName("索取记录");
        }
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.bill_record_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before the request starts, so the success callback always has a
        // target to fill.
        mBillRecordAdapter = new BillRecordAdapter(this);
        recyclerView.setAdapter(mBillRecordAdapter);
        // Loaded only from onCreate, so the list does not refresh when the user comes back to this
        // screen.
        getBillList();
    }

    private void getBillList() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            return;
        }
        PromptUtils.showProgressDialog(this, "", false, false);
        JsonObject jsonObject = new JsonObject();
        // The request body is an empty JSON object passed through SignManager.getMap.
        ApiManager.getApiService().getBillList(SignManager.getMap(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BillRecordResponse>() {
                    @Override
                    public void onCompleted() {
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the list stays empty, with a toast.
                        PromptUtils.dismissProgressDialog();
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(BillRecordResponse response) {
                        // The server time is saved before the error check, so it is stored even
                        // when the request reports an error.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }

                        mBillRecordAdapter.setBillRecordResponse(response);
                    }
                });
    }

}
