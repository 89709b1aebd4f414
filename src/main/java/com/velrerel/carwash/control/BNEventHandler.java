/*
 * One per process: the guide screen asks it to get rid of the road-event dialog when guidance
 * closes. Nothing in this version shows that dialog (R.layout.navi_event_dialog), so there is
 * none to dismiss.
 */
package com.velrerel.carwash.control;

public class BNEventHandler {

    private static final BNEventHandler sInstance = new BNEventHandler();

    private BNEventHandler() {
    }

    public static BNEventHandler getInstance() {
        return sInstance;
    }

    public void disposeDialog() {
    }
}
