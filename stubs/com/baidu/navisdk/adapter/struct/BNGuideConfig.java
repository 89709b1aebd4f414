/*
 * Plain stand-in for the Baidu navigation SDK's guide screen config: the parameters Bundle.
 */
package com.baidu.navisdk.adapter.struct;

import android.os.Bundle;

public class BNGuideConfig {

    private final Bundle mParams;

    private BNGuideConfig(Bundle params) {
        mParams = params;
    }

    public static class Builder {

        private Bundle mParams;

        public Builder params(Bundle params) {
            mParams = params;
            return this;
        }

        public BNGuideConfig build() {
            return new BNGuideConfig(mParams);
        }
    }
}
