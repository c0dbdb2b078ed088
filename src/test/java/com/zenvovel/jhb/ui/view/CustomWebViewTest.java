/*
 * Checks that a new CustomWebView applies its web settings and user agent, passes loadUrl on to
 * the platform WebView it wraps, and destroys that WebView on release.
 */
package com.zenvovel.jhb.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;

import com.tencent.smtt.sdk.WebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.AppInfo;
import util.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewTest {

    @Test
    public void settingsUserAgentAndLoadReachTheWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomWebView view = new CustomWebView(activity);
        WebSettings settings = view.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertFalse(settings.supportZoom());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        // The expected suffix is rebuilt from the same AppInfo and DeviceInfo values, e.g.
        // "App/1.0 (Android; 34; Screen/1080x1920; Scale/2.0)". Only the end is checked, so
        // whatever default agent precedes it doesn't matter.
        String app = "App/" + AppInfo.getVersionName() + " (Android; " + Build.VERSION.SDK_INT + "; Screen/"
                + DeviceInfo.getScreenWidth() + "x" + DeviceInfo.getScreenHeight() + "; Scale/" + DeviceInfo.getScreenDensity() + ")";
        assertTrue(settings.getUserAgentString().endsWith(" " + app));

        view.loadUrl("https://shop.example/home");
        // getView exposes the wrapped android.webkit.WebView, whose shadow records loads and
        // destroy calls.
        android.webkit.WebView inner = (android.webkit.WebView) view.getView();
        assertEquals("https://shop.example/home", shadowOf(inner).getLastLoadedUrl());

        view.release();
        assertTrue(shadowOf(inner).wasDestroyCalled());
    }
}
