package com.zenvovel.http.net;

import android.os.Build;

import prefs.PrefsHelper;
import util.AppInfo;
import util.ArrayUtils;
import util.DeviceInfo;

/**
 * A request to the servers: the bean as "body" plus the device's common parameters.
 */
public class AKRequestModel<T> {
    public CommonParams common = new CommonParams();
    public T body;

    public AKRequestModel(T body) {
        this.body = body;
    }

    public String toJsonString() {
        return ArrayUtils.toJson(this);
    }

    /**
     * Device facts sent with every request and handed to the page.
     */
    public static class CommonParams {
        /** Preferences file and key under which the device's OAID is stored. */
        public static final String OAID_PREFS = "sp_ak_jhb";
        public static final String OAID_KEY = "oaid";

        public String versionName = AppInfo.getVersionName();
        public int versionCode = AppInfo.getVersionCode();
        public String channel = AppInfo.getChannel();
        public String os = "Android";
        public String osVersion = Build.VERSION.RELEASE;
        public String model = Build.MODEL;
        public String screen = DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight();
        public String oaid = PrefsHelper.of(OAID_PREFS).getString(OAID_KEY, "");

        public String toCommonParams() {
            return ArrayUtils.toJson(this);
        }
    }
}
