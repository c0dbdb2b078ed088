package callback;

import android.app.Activity;

import app.login.LoginHelper;

/**
 * The login check's callback for LoadingActivity, the screen that started the check.
 */
public class LoadingLoginCallback implements LoginHelper.LoginCallback {
    private Activity activity;

    public LoadingLoginCallback(Activity activity) {
        this.activity = activity;
    }
}
