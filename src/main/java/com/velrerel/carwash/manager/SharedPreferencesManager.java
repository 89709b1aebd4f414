/*
 * Wraps a single SharedPreferences file named by sSharedName for string values. Reads of missing
 * keys return an empty string. Every write, remove or clear is committed before the method
 * returns.
 */
package com.velrerel.carwash.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrerel.carwash.BaseApplication;

public class SharedPreferencesManager {

    public static final String sSharedName = "USER_INFO";
    /**
     * Opened when the class loads, so BaseApplication must already exist.
     */
    static SharedPreferences sharedPreferences= BaseApplication.getBaseApplication().getSharedPreferences(sSharedName, Context.MODE_PRIVATE);//shared_prefs目录下的USER_INFO文件，类似于Ini配置文件

    public static  String getValue(String key) {
        return sharedPreferences.getString(key, "");
    }
    public static void setValue(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when setValue
        // returns.
        editor.commit();
    }

    public static void clearShared(){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void remove(String key){
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
