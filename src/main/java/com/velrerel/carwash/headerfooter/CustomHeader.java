/*
 * Pull-to-refresh header for the XRefreshView that BaseActivity sets up: a spinner and a line of
 * text telling how far the pull is; after a refresh it shows the finished text for the given time
 * before the header closes.
 */
package com.velrerel.carwash.headerfooter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

public class CustomHeader extends LinearLayout implements IHeaderCallBack {

    private final int mFinishDuration;
    private final ProgressBar mProgressBar;
    private final TextView mHintView;

    public CustomHeader(Context context, int finishDuration) {
        super(context);
        mFinishDuration = finishDuration;
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgressBar);
        mHintView = new TextView(context);
        mHintView.setPadding(padding, 0, 0, 0);
        mHintView.setTextColor(0xFF666666);
        addView(mHintView);
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("松开刷新");
    }

    @Override
    public void onStateRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setText("正在刷新...");
    }

    @Override
    public void onStateFinish() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("刷新完成");
    }

    @Override
    public int getFinishDuration() {
        return mFinishDuration;
    }
}
