/*
 * Small working replacement for XRefreshView: what a header view is told as it is pulled down.
 */
package com.andview.refreshview.callback;

public interface IHeaderCallBack {

    /** Pulled less than its own height (or closed). */
    void onStateNormal();

    /** Pulled past its own height: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    /** The refresh has ended; the header closes getFinishDuration() ms later. */
    void onStateFinish();

    int getFinishDuration();
}
