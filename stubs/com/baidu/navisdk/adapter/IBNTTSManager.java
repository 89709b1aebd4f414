/*
 * Plain stand-in for the Baidu navigation SDK's speech manager: nothing is spoken, so initTTS does
 * nothing and the play-state listener and handler are only kept.
 */
package com.baidu.navisdk.adapter;

import android.os.Handler;

import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;

public class IBNTTSManager {

    public interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String speechId);

        void onPlayError(int code, String message);
    }

    private IOnTTSPlayStateChangedListener mListener;
    private Handler mHandler;

    IBNTTSManager() {
    }

    public void initTTS(BNTTsInitConfig config) {
    }

    public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        mListener = listener;
    }

    public void setOnTTSStateChangedHandler(Handler handler) {
        mHandler = handler;
    }
}
