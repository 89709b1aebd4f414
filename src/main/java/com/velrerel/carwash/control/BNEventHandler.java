/*
 * One per process: holds the dialog that shows the navigation SDK's road events during guidance
 * (R.layout.navi_event_dialog) and gets rid of it when the guide screen closes.
 */
package com.velrerel.carwash.control;

import android.app.Dialog;

public class BNEventHandler {

    private static final BNEventHandler sInstance = new BNEventHandler();

    private Dialog mEventDialog = null;

    private BNEventHandler() {
    }

    public static BNEventHandler getInstance() {
        return sInstance;
    }

    public void disposeDialog() {
        if (mEventDialog != null) {
            mEventDialog.dismiss();
            mEventDialog = null;
        }
    }
}
