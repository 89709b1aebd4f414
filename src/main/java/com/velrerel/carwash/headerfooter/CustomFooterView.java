/*
 * Pull-up footer for the XRefreshView that BaseActivity sets up (R.layout.xrefreshview_footer): a
 * spinner while loading and a line of text telling how far the pull is.
 */
package com.velrerel.carwash.headerfooter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.velrerel.carwash.R;

public class CustomFooterView extends LinearLayout implements IFooterCallBack {

    /**
     * Held as a plain View because only its visibility is changed.
     */
    private final View mProgressBar;
    private final TextView mHintView;

    public CustomFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Inflating with this view as the root puts the layout's children directly inside this
        // centred LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.xrefreshview_footer, this);
        mProgressBar = findViewById(R.id.xrefreshview_footer_progressbar);
        mHintView = findViewById(R.id.xrefreshview_footer_hint_textview);
        // Called once in the constructor, so the footer starts with the idle text and a hidden
        // spinner before the refresh view reports any state.
        onStateNormal();
    }

    @Override
    public void onStateNormal() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("上拉加载更多");
    }

    @Override
    public void onStateReady() {
        mProgressBar.setVisibility(View.GONE);
        mHintView.setText("松开加载更多");
    }

    @Override
    public void onStateLoading() {
        // The loading state is the only one that shows the spinner, and the other two states hide
        // it again.
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setText("正在加载...");
    }
}
