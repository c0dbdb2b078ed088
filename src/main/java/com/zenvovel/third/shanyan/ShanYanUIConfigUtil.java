package com.zenvovel.third.shanyan;

import android.content.Context;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.zenvovel.third.shanyan.view.LoginView;
import com.zenvovel.third.shanyan.view.Look;

/**
 * The app's views on the auth page: LoginView's phone and account rows and, when opened from
 * the start screen, the look button that goes on without login.
 */
public class ShanYanUIConfigUtil {
    private static Look mLook;

    public static void setLook(Look look) {
        mLook = look;
    }

    static ShanYanUIConfig getUiConfig(Context context, boolean isShowBack) {
        LoginView loginView = new LoginView(context);
        loginView.setShowWebLookLook(!isShowBack);
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder()
                .addCustomView(loginView, false, false, null);
        if (!isShowBack) {
            TextView look = new TextView(context);
            look.setText("先逛逛");
            builder.addCustomView(look, true, false, (ctx, view) -> {
                if (mLook != null) {
                    mLook.goLook();
                }
            });
        }
        return builder.build();
    }
}
