/*
 * Static helpers that set or clear this device's JPush alias, passing the same fixed value 100 to
 * both calls.
 */
package com.velrerel.carwash.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushAliasUtils {

	public static void addAlias(Context context, String alias){
		JPushInterface.setAlias(context, 100, alias);
	}

	public static void removeAlias(Context c){
		JPushInterface.deleteAlias(c, 100);
	}
}
