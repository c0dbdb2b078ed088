/*
 * Starts the in-app web activities with a URL extra and handles the follow-up on the current
 * screen: finishing it and destroying the authorization page, either at once or after a delay.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovel.jhb.ui.activity.web.ExternalWebActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.hs.suite.ui.widget.ToastUtils;

import ui.handler.MainHandler;

public class WebNavigator {

    /**
     * Unlike the methods below, this leaves the current activity running.
     */
    public static void openExternalUrl (Activity activity, String url) {
        Intent intent = new Intent(activity, ExternalWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 打开指定url
     */
    public static void openWebAndFinish(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);//跳转
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.finish();
        // Destroys the authorization page immediately, after the new activity has been started.
        ShanYanConfig.destoryAuthorizationPage();
    }

    /**
     * 打开指定url,URL不能为空
     */
    public static void openUrlOrToast(Activity activity, String url) {
        // Null or empty URLs show a toast instead, and the current activity stays open.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("");
        } else {
            Intent intent = new Intent(activity, WebActivity.class);//跳转
            intent.putExtra("url", url);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 过一会儿以后销毁授权页面
     */
    public static void scheduleAuthPageDestroy() {
        // Posts to the main handler so the destroy runs on the main thread 3000 ms later.
        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("", "shanYanDestory");
                ShanYanConfig.destoryAuthorizationPage();//销毁授权页面
            }
        }, 3000);
    }

    public static void openHomeAfterLogin(Activity activity) {

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", "https://portal.example/main/home");
        // Marks the target page as reached through this login path.
        intent.putExtra("isShanyanLogin", true);
        activity.startActivity(intent);
        // The destroy is delayed rather than immediate, so the authorization page stays up for a
        // few seconds after the next screen is started.
        scheduleAuthPageDestroy();//销毁授权页面
        activity.finish();
    }

    public static void openLogin(Activity activity, int loginType, boolean showLookLook, boolean isFinishCurrentActivity) {

        Intent intent = new Intent(activity, WebActivity.class);
        // The boolean is concatenated as text, so false becomes the query value "false".
        intent.putExtra("url", "https://portal.example/login?showLookLook=" + showLookLook);
        intent.putExtra("loginType", loginType);
        intent.putExtra("isShowLoginBack", true);
        activity.startActivity(intent);
        // The caller chooses whether the login page replaces the current screen or opens on top of
        // it.
        if (isFinishCurrentActivity) {
            activity.finish();
        }
    }
}
