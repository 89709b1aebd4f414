/*
 * Shows the user's orders as a paged list in a RecyclerView backed by OrderAdapter, with
 * pull-to-refresh and load-more handled by the inherited mXRefreshView. Each load goes through
 * getOrder, which sends a fixed type of 1, the current page and a page size of 10 to getOrderList
 * and handles the reply on the main thread. mPageNum ties the pieces together: a refresh sets it
 * back to 1, and a successful page clears the adapter when it is page 1, then appends and moves
 * the counter forward.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.OrderAdapter;
import com.velrerel.carwash.response.OrderListResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderActivity extends BaseActivity {
    /**
     * Page the next request asks for; it changes only on refresh or after a successful response.
     */
    private int mPageNum = 1;
    private OrderAdapter mOrderAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        if (mTitleView != null) {
            mTitleView.setTitleName("我的订单");
        }
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.order_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mOrderAdapter = new OrderAdapter(this);
        recyclerView.setAdapter(mOrderAdapter);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Reset first, so the response is treated as page 1 and replaces the list.
                mPageNum = 1;
                getOrder();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getOrder();
            }
        });
        getOrder();
    }

    private void getOrder() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            mXRefreshView.stopRefresh();
            mXRefreshView.stopLoadMore();
            return;
        }
        PromptUtils.showProgressDialog(OrderActivity.this, "", false, false);
        JsonObject paramJson = new JsonObject();
        // type is always 1 here; only page changes between requests.
        paramJson.addProperty("type", 1);
        paramJson.addProperty("page", mPageNum);
        paramJson.addProperty("total", 10);
        ApiManager.getApiService().getOrderList(SignManager.getMap(paramJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OrderListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Closing the dialog and both refresh states in onCompleted and onError
                        // keeps the list from staying in a loading state after either outcome.
                        PromptUtils.dismissProgressDialog();
                        mXRefreshView.stopRefresh();
                        mXRefreshView.stopLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        mXRefreshView.stopRefresh();
                        mXRefreshView.stopLoadMore();
                    }

                    @Override
                    public void onNext(OrderListResponse response) {
                        // Saved before the error check, so even a rejected reply updates the
                        // stored time.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }
                        // For example, on a refresh mPageNum is 1, so the old orders are dropped
                        // before the new page is added and the counter becomes 2.
                        if (mPageNum == 1) {
                            mOrderAdapter.clearData();
                        }
                        mOrderAdapter.setOrderList(response);
                        mPageNum++;
                    }
                });
    }
}
