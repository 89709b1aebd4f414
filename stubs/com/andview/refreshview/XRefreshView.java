/*
 * Small working replacement for XRefreshView: a ViewGroup holding one content view, with a header
 * above it and a footer below it. Pulling down when the content is at its top shows the header;
 * released past the header's height it refreshes (onRefresh) until stopRefresh. Pulling up when the
 * content is at its end shows the footer; released past the footer's height it loads more
 * (onLoadMore) until stopLoadMore. Horizontal moves are left to the content, loading starts only
 * from a released pull, with RecyclerViews too and after any earlier load: the settings
 * BaseActivity asks for, which are how this replacement always behaves.
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends ViewGroup {

    private View mContentView;
    private View mHeaderView;
    private View mFooterView;
    private XRefreshViewListener mListener;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /** How far the content is moved: down (> 0, header shown) or up (< 0, footer shown). */
    private int mOffset;
    private boolean mDragging;
    private boolean mDragDown;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
    }

    /**
     * Without a header set here, pulling down does nothing in this stub, unlike XRefreshView,
     * which supplies a default header of its own; setCustomFooterView works the same way for
     * pulling up.
     */
    public void setCustomHeaderView(View header) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = header;
        addView(header);
    }

    public void setCustomFooterView(View footer) {
        if (mFooterView != null) removeView(mFooterView);
        mFooterView = footer;
        addView(footer);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
    }

    /**
     * The argument is ignored in this stub, unlike XRefreshView, where true loads more as soon as
     * the content reaches its end; here more is loaded only after a pull released past the
     * footer's height.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void enableReleaseToLoadMore(boolean enable) {
    }

    public void enableRecyclerViewPullUp(boolean enable) {
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    public void stopRefresh() {
        if (!mRefreshing) return;
        mRefreshing = false;
        final IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
        header.onStateFinish();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing || mDragging) return;
                setOffset(0);
                header.onStateNormal();
            }
        }, header.getFinishDuration());
    }

    public void stopLoadMore() {
        if (!mLoading) return;
        mLoading = false;
        ((IFooterCallBack) mFooterView).onStateNormal();
        setOffset(0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (mContentView != null) {
            measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
            width = mContentView.getMeasuredWidth();
            height = mContentView.getMeasuredHeight();
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeaderView != null) measureChild(mHeaderView, widthMeasureSpec, unspecified);
        if (mFooterView != null) measureChild(mFooterView, widthMeasureSpec, unspecified);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            mContentView.layout(0, mOffset, width, mOffset + height);
        }
        if (mHeaderView != null) {
            mHeaderView.layout(0, mOffset - mHeaderView.getMeasuredHeight(), width, mOffset);
        }
        if (mFooterView != null) {
            mFooterView.layout(0, height + mOffset, width, height + mOffset + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) startDrag(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startDrag(ev)) break;
                int offset = mOffset + Math.round((ev.getY() - mLastY) / 2);
                mLastY = ev.getY();
                offset = mDragDown ? Math.max(0, offset) : Math.min(0, offset);
                setOffset(offset);
                if (mDragDown) {
                    IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
                    if (offset >= mHeaderView.getMeasuredHeight()) header.onStateReady();
                    else header.onStateNormal();
                } else {
                    IFooterCallBack footer = (IFooterCallBack) mFooterView;
                    if (-offset >= mFooterView.getMeasuredHeight()) footer.onStateReady();
                    else footer.onStateNormal();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) release();
                mDragging = false;
                break;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragging = false;
    }

    /** A vertical move from where the content can't scroll on starts a pull. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mRefreshing || mLoading || mContentView == null
                || Math.abs(dy) < mTouchSlop || Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        if (dy > 0 && mHeaderView != null && !mContentView.canScrollVertically(-1)) {
            mDragDown = true;
        } else if (dy < 0 && mPullLoadEnable && mFooterView != null && !mContentView.canScrollVertically(1)) {
            mDragDown = false;
        } else {
            return false;
        }
        mDragging = true;
        mLastY = ev.getY();
        return true;
    }

    private void release() {
        if (mDragDown && mOffset >= mHeaderView.getMeasuredHeight()) {
            mRefreshing = true;
            setOffset(mHeaderView.getMeasuredHeight());
            ((IHeaderCallBack) mHeaderView).onStateRefreshing();
            if (mListener != null) mListener.onRefresh(true);
        } else if (!mDragDown && -mOffset >= mFooterView.getMeasuredHeight()) {
            mLoading = true;
            setOffset(-mFooterView.getMeasuredHeight());
            ((IFooterCallBack) mFooterView).onStateLoading();
            if (mListener != null) mListener.onLoadMore(false);
        } else {
            setOffset(0);
        }
    }

    private void setOffset(int offset) {
        mOffset = offset;
        requestLayout();
    }

    public interface XRefreshViewListener {

        /** Released after pulling the header out; isPullDown is true. */
        void onRefresh(boolean isPullDown);

        /** Released after pulling the footer out; isSilence is false. */
        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
