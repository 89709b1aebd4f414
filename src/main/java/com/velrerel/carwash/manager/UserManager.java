/*
 * Saves the logged-in user's profile fields under fixed keys through SharedPreferencesManager and
 * treats a stored uid as the sign of being logged in. The state survives restarts because it lives
 * in the preferences file, not in memory.
 */
package com.velrerel.carwash.manager;

import android.text.TextUtils;

import com.velrerel.carwash.response.UserInfoResponse;

public class UserManager {

    public static final String UID = "uid";
    public static final String USER_NAME = "username";
    public static final String REAL_NAME = "realname";
    public static final String U_MOBILE = "umobile";
    public static final String AVATAR = "avatar";
    public static final String DIFF_TIME = "diff_time";
    public static final String GYWM = "gywm";
    public static final String CJWT = "cjwt";

    public static final String NICK_NAME = "nickname";

    /**
     * A missing key and an empty uid both give "" from getValue, so either one counts as logged
     * out.
     */
    public static boolean isUserLogin(){
        if(TextUtils.isEmpty(getValue(UID))){
            return false;
        }
        return true;
    }

    /**
     * The response and its data must be non-null. Each field is written with its own commit, so a
     * crash partway can leave some keys updated and others not.
     */
    public static void setUserInfo(UserInfoResponse userInfoResponse){
        setValue(UID,userInfoResponse.data.uid);
        setValue(USER_NAME,userInfoResponse.data.username);
        setValue(REAL_NAME,userInfoResponse.data.realname);
        setValue(U_MOBILE,userInfoResponse.data.umobile);
        setValue(AVATAR,userInfoResponse.data.avatar);
        setValue(NICK_NAME,userInfoResponse.data.nickname);
        setValue(GYWM,userInfoResponse.data.gywm);
        setValue(CJWT,userInfoResponse.data.cjwt);

    }

    public static String getValue(String key){
        return SharedPreferencesManager.getValue(key);
    }

    public static void setValue(String key,String value){
        SharedPreferencesManager.setValue(key,value);
    }
    /**
     * Removes only the six profile keys. GYWM and CJWT stay stored, and so does DIFF_TIME if it
     * was ever set.
     */
    public static void clearUserData(){
        SharedPreferencesManager.remove(UID);
        SharedPreferencesManager.remove(USER_NAME);
        SharedPreferencesManager.remove(REAL_NAME);
        SharedPreferencesManager.remove(U_MOBILE);
        SharedPreferencesManager.remove(AVATAR);
        SharedPreferencesManager.remove(NICK_NAME);
    }
}
