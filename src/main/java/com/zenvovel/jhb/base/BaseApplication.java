package com.zenvovel.jhb.base;

import com.hs.suite.app.HsApplication;
import com.zenvovel.third.wx.WxConfig;

import app.identifier.OaidHelper;
import user.UserStore;

/**
 * The app's application. What needs the user's consent starts only once it is given: at start-up
 * when it was given on an earlier start, else from SplashActivity.onAgreed.
 */
public class BaseApplication extends HsApplication {
    /**
     * Set when the account exception screen is due; LoadingActivity shows it once.
     */
    public static boolean accountExceptionPending = false;

    /**
     * Set by the page (androidCanGoback): while true, back goes to the page's own handler.
     */
    public static boolean canGoBack = false;

    public static Config config = new Config();

    @Override
    public void onCreate() {
        super.onCreate();
        if (UserStore.isAgreed()) {
            startAfterConsent();
        }
    }

    /**
     * WxConfig is built before anything touches WxShare.
     */
    public void startAfterConsent() {
        new WxConfig(this);
        OaidHelper.getInstance().loadAsync(this);
    }

    public static class Config {
        /**
         * Address of the banner CustomPosterView shows.
         */
        public String bannerImage;
    }
}
