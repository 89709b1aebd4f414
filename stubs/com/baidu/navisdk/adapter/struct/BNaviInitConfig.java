/*
 * Plain stand-in for the Baidu navigation SDK's engine config. There is no engine to store files,
 * so only the init listener is kept, for IBaiduNaviManager.init to call.
 */
package com.baidu.navisdk.adapter.struct;

import com.baidu.navisdk.adapter.IBaiduNaviManager;

public class BNaviInitConfig {

    private final IBaiduNaviManager.INaviInitListener mNaviInitListener;

    private BNaviInitConfig(IBaiduNaviManager.INaviInitListener listener) {
        mNaviInitListener = listener;
    }

    public IBaiduNaviManager.INaviInitListener getNaviInitListener() {
        return mNaviInitListener;
    }

    public static class Builder {

        private IBaiduNaviManager.INaviInitListener mNaviInitListener;

        public Builder sdcardRootPath(String path) {
            return this;
        }

        public Builder appFolderName(String name) {
            return this;
        }

        public Builder naviInitListener(IBaiduNaviManager.INaviInitListener listener) {
            mNaviInitListener = listener;
            return this;
        }

        public BNaviInitConfig build() {
            return new BNaviInitConfig(mNaviInitListener);
        }
    }
}
