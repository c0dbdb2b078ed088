/*
 * Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager), a
 * sign-in service that asks the carrier for the SIM's phone number and, once the user confirms
 * on its auth page, hands back a login token. Here the number is the one the device reports
 * (TelephonyManager.getLine1Number): with none, the pre-fetch and the auth page fail as on a
 * phone without a SIM. There is no auth page: with a number, opening it hands back the token at
 * once, as if the user had tapped login. Answers come later on the main thread, as the SDK's do.
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        main.post(() -> listener.getInitStatus(1022, "{\"appId\":\"" + appId + "\"}"));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        String number = number();
        main.post(() -> {
            if (number == null) {
                listener.getPhoneInfoStatus(1023, "{\"message\":\"no phone number on this device\"}");
            } else {
                listener.getPhoneInfoStatus(1022, "{}");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void setActionListener(ActionListener listener) {
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        String number = number();
        main.post(() -> {
            if (number == null) {
                openListener.getOpenLoginAuthStatus(1023, "{\"message\":\"no phone number on this device\"}");
                return;
            }
            openListener.getOpenLoginAuthStatus(1000, "{}");
            String token = Base64.encodeToString((appId + ":" + number).getBytes(), Base64.NO_WRAP);
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
        });
    }

    /** Closes the auth page; there is none here. */
    public void finishAuthActivity() {
    }

    private String number() {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tm == null ? null : tm.getLine1Number();
        return TextUtils.isEmpty(number) ? null : number;
    }
}
