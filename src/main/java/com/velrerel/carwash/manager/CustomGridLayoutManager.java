/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime.
 */
package com.velrerel.carwash.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 可关闭滑动的网格布局（放在外层滚动视图里时关闭）
 */
public class CustomGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // When disabled, returns false so vertical drags are ignored. When enabled, it defers to
        // GridLayoutManager, which still answers false for a horizontal grid.
        return isScrollEnabled && super.canScrollVertically();
    }
}
