/*
 * Stores app settings in a private preferences file named "sys_config", reached through one shared
 * instance created on first use. Strings, booleans and longs each go through their own setter, and
 * every setter writes its change at once with a blocking commit.
 */
package com.velrerel.carwash.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static SharedPreferencesUtil instance;
    public SharedPreferences sp;

    /**
     * The first call's context builds the instance; later calls return it and ignore their context
     * argument.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public SharedPreferencesUtil(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("sys_config", Context.MODE_PRIVATE);
        }
    }

    public void setValue(String key, Object value) {
        SharedPreferences.Editor edit = sp.edit();
        // Any value is turned into text with String.valueOf, so an Integer 5 is stored as "5" and
        // null as "null", and it can only be read back through getValue.
        edit.putString(key, String.valueOf(value));
        edit.commit();
    }

    public void setValueBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public long getLongValue(String key) {
        // A missing key reads as 0.
        return sp.getLong(key, 0);
    }

    public void setLongValue(String key, long value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Does the same as setValueBoolean.
     */
    public void setValues(String key, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public boolean getValuesBoolean(String key) {
        // A missing key reads as true here, unlike the overload below, which lets the caller
        // choose the default.
        return sp.getBoolean(key, true);
    }

    public boolean getValuesBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
