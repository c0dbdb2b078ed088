/*
 * Stores the user token, uid and an info flag in the "sp_ak_jhb_user" preferences file through
 * PrefsHelper, each setter applying its single change.
 */
package com.zenvovel.http;

import prefs.PrefsHelper;

public class AkUserManager {
    private static final String JHB_TOKEN = "JHB_TOKEN";
    private static final String JHB_UID = "JHB_UID";
    private static final String IS_GET_INFO = "IS_GET_INFO";

    public static String getToken() {
        // RetrofitManager's interceptor sends this as the TOKEN header, so "" goes out until
        // setToken stores a value.
        return PrefsHelper.of("sp_ak_jhb_user").getString(JHB_TOKEN, "");
    }

    public static void setToken(String token) {
        PrefsHelper.of("sp_ak_jhb_user").putString(JHB_TOKEN, token).apply();
    }

    public static String getUid() {
        return PrefsHelper.of("sp_ak_jhb_user").getString(JHB_UID, "");
    }

    public static void setUid(String uid) {
        PrefsHelper.of("sp_ak_jhb_user").putString(JHB_UID, uid).apply();
    }

    public static boolean getIsGetInfo() {
        // Reads true until setIsGetInfo stores a value.
        return PrefsHelper.of("sp_ak_jhb_user").getBoolean(IS_GET_INFO,true);
    }

    public static void setIsGetInfo(boolean isGetInfo) {
        PrefsHelper.of("sp_ak_jhb_user").putBoolean(IS_GET_INFO,isGetInfo).apply();
    }
}
