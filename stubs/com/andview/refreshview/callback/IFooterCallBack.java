/*
 * Small working replacement for XRefreshView: what a footer view is told as it is pulled up.
 */
package com.andview.refreshview.callback;

public interface IFooterCallBack {

    /** Pulled less than its own height (or closed). */
    void onStateNormal();

    /** Pulled past its own height: releasing now loads more. */
    void onStateReady();

    void onStateLoading();
}
