package user;

import android.text.TextUtils;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.jhb.bean.LoginBean;

import prefs.PrefsHelper;
import util.ArrayUtils;

/**
 * The signed-in user: token and id go to AkUserManager, the whole user as JSON beside them.
 */
public class UserStore {
    private static final String PREFS = "sp_ak_jhb_user";
    private static final String JHB_USER = "JHB_USER";
    private static final String IS_AGREED = "IS_AGREED";

    public static void saveUser(LoginBean user) {
        AkUserManager.setToken(user.token);
        AkUserManager.setUid(user.id);
        PrefsHelper.of(PREFS).putString(JHB_USER, ArrayUtils.toJson(user)).apply();
    }

    /**
     * Forgets the user and the token; the agreement stays recorded.
     */
    public static void logout() {
        AkUserManager.setToken("");
        AkUserManager.setUid("");
        PrefsHelper.of(PREFS).remove(JHB_USER).apply();
    }

    /**
     * The saved user as JSON, or "" when nobody is signed in.
     */
    public static String getUserInfo() {
        return PrefsHelper.of(PREFS).getString(JHB_USER, "");
    }

    private static LoginBean user() {
        String json = getUserInfo();
        return TextUtils.isEmpty(json) ? null : ArrayUtils.fromJson(json, LoginBean.class);
    }

    public static String getMobile() {
        LoginBean user = user();
        return user == null ? "" : user.mobile;
    }

    public static String getUsername() {
        LoginBean user = user();
        return user == null ? "" : user.username;
    }

    /**
     * The saved user's status, -1 when none is saved.
     */
    public static int getStatus() {
        LoginBean user = user();
        return user == null ? -1 : user.status;
    }

    /** Records that the user agreed to the compliance terms. */
    public static void markAgreed() {
        PrefsHelper.of(PREFS).putBoolean(IS_AGREED, true).apply();
    }

    public static boolean isAgreed() {
        return PrefsHelper.of(PREFS).getBoolean(IS_AGREED, false);
    }
}
