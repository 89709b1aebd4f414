/*
 * Stand-in for the JCore SDK's consent switch: nothing is collected here, so it only takes the value.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
