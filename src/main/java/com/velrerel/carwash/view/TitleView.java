/*
 * A composite title bar that inflates title_view into itself. It keeps the title text and the back
 * view, and exposes setters for the text and for the back button's visibility.
 */
package com.velrerel.carwash.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.carwash.R;

/**
 * 标题栏：返回键关闭所在页面，中间显示标题
 */
public class TitleView extends RelativeLayout {
    private TextView mTitleName;
    private View mBack;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_view, this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mBack = findViewById(R.id.back);
        // The back button finishes the hosting screen. The view's context must itself be an
        // Activity, since it is cast directly; any other context type throws ClassCastException on
        // click.
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleName(String titleName) {
        mTitleName.setText(titleName);
    }

    public void setBackShow(boolean show) {
        // GONE, not INVISIBLE, so the hidden back button also frees its space in the
        // RelativeLayout.
        mBack.setVisibility(show ? VISIBLE : GONE);
    }
}
