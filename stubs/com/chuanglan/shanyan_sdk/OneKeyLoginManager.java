/*
 * Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager), a
 * sign-in service: the carrier recognises the device's SIM and, once the user confirms on the
 * SDK's auth page, hands back a login token for it. This machine has no SIM the carrier knows,
 * so the pre-fetch and the auth page fail, unless a test gives the carrier's token for this
 * device (deviceToken). There is no auth page: with a token, opening it hands the token back at
 * once, as if the user had ticked the privacy box (reported to the action listener) and tapped
 * login. Answers come later on the main thread.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    /** The carrier's login token for this device; none on this machine. Only tests set one. */
    public static String deviceToken;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private ActionListener actionListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        initialized = !TextUtils.isEmpty(appId);
        main.post(() -> listener.getInitStatus(initialized ? 1022 : 1004, "{}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String token = token();
        main.post(() -> listener.getPhoneInfoStatus(token == null ? 1023 : 1022, token == null ? NO_NUMBER : "{}"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String token = token();
        main.post(() -> {
            if (token == null) {
                openListener.getOpenLoginAuthStatus(1023, NO_NUMBER);
                return;
            }
            openListener.getOpenLoginAuthStatus(1000, "{}");
            if (actionListener != null) {
                actionListener.ActionCalll(2, 1, "{}");
            }
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":" + JSONObject.quote(token) + "}");
        });
    }

    /** Closes the auth page; there is none here. */
    public void finishAuthActivity() {
    }

    private static final String NO_NUMBER = "{\"message\":\"no number for this device\"}";

    private String token() {
        return initialized && !TextUtils.isEmpty(deviceToken) ? deviceToken : null;
    }
}
