/*
 * A Tencent X5 WebView whose constructors all run the same setup. That setup removes three named
 * JavaScript interfaces, hides the scroll bars, hooks the X5 extension when it is present and
 * hides the zoom controls. It then applies a fixed set of WebSettings and appends an app-specific
 * suffix to the User-Agent. In debug builds it also allows remote content debugging. release is
 * the teardown step, and since it calls destroy the view cannot be used after it.
 */
package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ZoomButtonsController;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import util.DeviceInfo;

import java.lang.reflect.Field;

import util.AppInfo;
import util.ArrayUtils;
import logging.AppLog;

public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        super(context);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * Turns off the on-screen zoom buttons, then uses reflection to replace the
     * mZoomButtonsController field with a controller whose zoom controls are hidden. If the field
     * does not exist or reflection fails, the Throwable is swallowed and the rest of setup still
     * runs.
     */
    private void disableZoomControls(){
        getSettings().setDisplayZoomControls(false);
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(this);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(this, zoomButtonsController);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Throwable ignored) {
        }
    }

    private void initSettings() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // The X5 extension is hooked before the settings below are applied; when the extension is
        // absent this call does nothing.
        initX5Extension();

        disableZoomControls();

        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The platform's compatibility-mode constant is passed through to the X5 settings as its
        // plain int value.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置User-Agent
        String screenSize = DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight();
        // For example, version name V on SDK 30 with a 1080x2340 screen at density 2.75 gives
        // App/V (Android; 30; Screen/1080x2340; Scale/2.75).
        String userAgent = "App/" + AppInfo.getVersionName() + " (Android; " + Build.VERSION.SDK_INT + "; Screen/" + screenSize + "; Scale/" + DeviceInfo.getScreenDensity() + ")";
        String webUserAgent = getSettings().getUserAgentString();
        // The suffix is added only when it is not already in the agent string, so running this
        // setup again on the same settings adds nothing. A null default agent turns into the text
        // null followed by the suffix.
        if (webUserAgent == null || !webUserAgent.contains(userAgent)) {
            webUserAgent += " " + userAgent;
            getSettings().setUserAgentString(webUserAgent);
        }

        // Remote debugging of page content is enabled only when debug logging is on and the device
        // runs API 19 or higher.
        if (AppLog.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Detaches both clients, then clears the cache including disk files (the true flag), then
     * destroys the view.
     */
    public void release() {
        this.setWebChromeClient(null);
        this.setWebViewClient(null);
        this.clearCache(true);
        this.destroy();
    }

    /**
     * Does nothing when getX5WebViewExtension returns null. Otherwise it turns off scroll bar
     * fading and asks to be told when page script tries to open a window and is blocked. It
     * installs a client extension that logs the requested URL along with the joined URL list.
     */
    public void initX5Extension() {
        IX5WebViewExtension ix5 = this.getX5WebViewExtension();

        if (ix5 != null) {
            this.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            this.getSettingsExtension().setJavaScriptOpenWindowsBlockedNotifyEnabled(true);
            ix5.setWebViewClientExtension(new ProxyWebViewClientExtension() {
                @Override
                public boolean notifyJavaScriptOpenWindowsBlocked(String url, String[] urls, ValueCallback<Boolean> callback, boolean isProtect) {
                    Log.d("xys", url + ",  " + ArrayUtils.join(urls));
                    return false;
                }
            });
        }
    }
}
