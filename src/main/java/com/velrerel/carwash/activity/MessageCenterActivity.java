/*
 * Shows a paged list of messages in a RecyclerView backed by MessageCenterAdapter, with
 * pull-to-refresh and load-more handled by the inherited mXRefreshView. Every load goes through
 * getMessages, which posts the current page number and a page size of 10 to getMessageList and
 * handles the result on the main thread. mPageNum is the state the callbacks share: a refresh
 * resets it to 1, and a successful page first clears the adapter when it was page 1 and then
 * advances it, so the next load-more asks for the following page.
 */
package com.velrerel.carwash.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.velrerel.carwash.R;
import com.velrerel.carwash.adapter.MessageCenterAdapter;
import com.velrerel.carwash.response.MessageListResponse;
import com.velrerel.carwash.utils.NetworkTypeUtils;
import com.velrerel.carwash.utils.PromptUtils;
import com.velrerel.carwash.utils.client.ApiManager;
import com.velrerel.carwash.utils.client.SignManager;
import com.google.gson.JsonObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity {
    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed or rejected load retries the same page.
     */
    private int mPageNum = 1;
    private MessageCenterAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        if (mTitleView != null) {
            mTitleView.setTitleName("消息中心");
        }
        initViews();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.order_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageCenterAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Resetting before the call makes onNext see page 1 and clear the old rows instead
                // of appending to them.
                mPageNum = 1;
                getMessages();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                getMessages();
            }
        });
        // The first load asks for page 1 because mPageNum starts there.
        getMessages();
    }

    private void getMessages() {
        if (!NetworkTypeUtils.isNetWorkAvailable()) {
            PromptUtils.showToast("无网络，请检查网络连接");
            mXRefreshView.stopRefresh();
            mXRefreshView.stopLoadMore();
            return;
        }
        PromptUtils.showProgressDialog(MessageCenterActivity.this, "", false, false);
        JsonObject paramJson = new JsonObject();
        paramJson.addProperty("page", mPageNum);
        paramJson.addProperty("total", 10);
        // The JSON body is turned into the signed parameter map by SignManager before the call;
        // the network work runs on the io scheduler and the callbacks run on the main thread.
        ApiManager.getApiService().getMessageList(SignManager.getMap(paramJson.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the dialog and stop both indicators, so
                        // the spinner ends whether the call succeeded or failed.
                        PromptUtils.dismissProgressDialog();
                        mXRefreshView.stopRefresh();
                        mXRefreshView.stopLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PromptUtils.dismissProgressDialog();
                        mXRefreshView.stopRefresh();
                        mXRefreshView.stopLoadMore();
                        PromptUtils.showToast("无网络，请检查网络连接");
                    }

                    @Override
                    public void onNext(MessageListResponse response) {
                        // The server time is saved before the error check, so it is stored even
                        // for a rejected request.
                        SignManager.saveTime(response.time);
                        if (!response.error.equals("0")) {
                            PromptUtils.showToast(response.errorMsg);
                            return;
                        }
                        if (mPageNum == 1) {
                            mAdapter.clearData();
                        }
                        mAdapter.setMessageList(response);
                        // For example, after page 1 loads, mPageNum becomes 2, so the next
                        // onLoadMore requests page 2.
                        mPageNum++;
                    }
                });
    }
}
