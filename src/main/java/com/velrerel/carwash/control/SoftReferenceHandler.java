package com.velrerel.carwash.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * A main-thread Handler that passes each message to its MsgCallback, held through a
 * SoftReference so that a pending message does not keep the callback alive.
 */
public class SoftReferenceHandler extends Handler {

    private SoftReference<MsgCallback> mCallback;

    public SoftReferenceHandler(MsgCallback callback) {
        super(Looper.getMainLooper());
        mCallback = new SoftReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MsgCallback callback = mCallback.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface MsgCallback {
        void handleMessage(Message msg);
    }
}
