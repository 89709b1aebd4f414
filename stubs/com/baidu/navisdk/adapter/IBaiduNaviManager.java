/*
 * Plain stand-in for the Baidu navigation SDK's engine manager: there is no engine, so init always
 * succeeds at once (initStart, then initSuccess on the config's listener) and the engine then
 * counts as initialized for the rest of the process. The log switch does nothing.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public class IBaiduNaviManager {

    public interface INaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed(int errCode);
    }

    private boolean mInited;

    IBaiduNaviManager() {
    }

    public void enableOutLog(boolean enable) {
    }

    public boolean isInited() {
        return mInited;
    }

    public void init(Context context, BNaviInitConfig config) {
        INaviInitListener listener = config.getNaviInitListener();
        listener.initStart();
        mInited = true;
        listener.initSuccess();
    }
}
