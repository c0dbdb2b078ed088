package com.zenvovel.third.shanyan;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * One-click login through the ShanYan SDK: the number pre-fetch, the auth page and its close.
 * The answers go to the one ShanYanLoadingStatus last set, on the main thread.
 */
public class ShanYanConfig {
    private static final String APP_ID = "YOUR_SHANYAN_APP_ID";
    private static final int INIT_OK = 1022;
    private static final int PHONE_INFO_OK = 1022;
    private static final int AUTH_OK = 1000;

    /** True once a pre-fetch has found the number, so the auth page can open. */
    public static boolean isShanyanSuccess = false;

    private static ShanYanLoadingStatus shanYanLoadingStatus;

    public void setShanYanLoadingStatus(ShanYanLoadingStatus status) {
        shanYanLoadingStatus = status;
    }

    /**
     * Pre-fetches the number; the result goes to getPhoneInfoStatus. isShowBack is the flag
     * callers later pass to showAuthorizationPage; the pre-fetch takes no options.
     */
    public static void getPhoneInfo(boolean isShowBack, Activity activity) {
        OneKeyLoginManager.getInstance().init(activity.getApplicationContext(), APP_ID, (initCode, initResult) -> {
            if (initCode != INIT_OK) {
                phoneInfoResult(false);
                return;
            }
            OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> phoneInfoResult(code == PHONE_INFO_OK));
        });
    }

    private static void phoneInfoResult(boolean success) {
        isShanyanSuccess = success;
        if (shanYanLoadingStatus != null) {
            shanYanLoadingStatus.getPhoneInfoStatus(success);
        }
    }

    /**
     * Opens the auth page. isShowBack: opened from a web page (true) or from the start screen
     * (false, where the page offers the look button); it comes back with the token. The page
     * stays until destoryAuthorizationPage.
     */
    public static void showAuthorizationPage(boolean isShowBack, Activity activity) {
        OneKeyLoginManager manager = OneKeyLoginManager.getInstance();
        manager.setAuthThemeConfig(ShanYanUIConfigUtil.getUiConfig(activity, isShowBack));
        ShanYanManager.listenCheckbox();
        manager.openLoginAuth(false, (code, result) -> {
            if (shanYanLoadingStatus != null) {
                shanYanLoadingStatus.openLoginAuthStatus(code == AUTH_OK);
            }
        }, (code, result) -> {
            if (shanYanLoadingStatus != null) {
                shanYanLoadingStatus.getTokenStatus(code == AUTH_OK, result, isShowBack);
            }
        });
    }

    public static void destoryAuthorizationPage() {
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }
}
