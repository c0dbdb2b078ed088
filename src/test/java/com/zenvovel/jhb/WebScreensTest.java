/*
 * Opens WebActivity and ExternalWebActivity under Robolectric with a url extra and checks what
 * reaches their WebView. That covers the loaded address, the "android" bridge, and the scripts
 * evaluated on back press, page load, scan result and login events. It also checks that the
 * external screen's bar button closes it. Each WebView is found by walking child indices down from
 * the content view to a CustomWebView and unwrapping it.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.activity.web.ExternalWebActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The web page screens, their back handling, the login type and the scan result. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private WebActivity web;

    @After
    public void tearDown() {
        BaseApplication.canGoBack = false;
    }

    /**
     * Each index picks a child of the previous view, so (0) is content's first child and (0, 1) is
     * the second child of that first child; the view reached must be a CustomWebView.
     */
    private static WebView inner(android.app.Activity activity, int... path) {
        View view = activity.findViewById(android.R.id.content);
        for (int i : path) {
            view = ((ViewGroup) view).getChildAt(i);
        }
        return (WebView) ((CustomWebView) view).getView();
    }

    private ShadowWebView open(Intent intent) {
        web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return shadowOf(inner(web, 0));
    }

    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
    }

    @Test
    public void loadsWithTheBridgeAndBackGoesToThePageWhileItCanGoBack() {
        ShadowWebView shadow = open(page("https://portal.example/main/home"));
        assertEquals("https://portal.example/main/home", shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("android"));

        // While the page reports it can go back, the back key goes to the page's userClickBackKey
        // and the screen stays open; otherwise back finishes it.
        BaseApplication.canGoBack = true;
        web.onBackPressed();
        assertEquals("javascript:userClickBackKey()", shadow.getLastEvaluatedJavascript());
        assertFalse(web.isFinishing());

        BaseApplication.canGoBack = false;
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void thePageLearnsTheLoginTypeOnceLoaded() {
        ShadowWebView shadow = open(page("https://portal.example/login").putExtra("loginType", 2)
                .putExtra("isShowLoginBack", true));
        // The login type is sent only from onPageFinished, so it is called directly here; the int
        // extra 2 reaches the page as the quoted string '2'.
        shadow.getWebViewClient().onPageFinished(inner(web, 0), "https://portal.example/login");
        assertEquals("javascript:showLoginType('2')", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void scanResultGoesToThePage() throws Exception {
        ShadowWebView shadow = open(page("https://portal.example/main/home"));
        Object bridge = shadow.getJavascriptInterface("android");
        // openScanQrCode starts the scanner for a result with request code 1, and a returned
        // SCAN_RESULT is passed to commonH5Push as a JSON string.
        java.lang.reflect.Method scanCall = bridge.getClass().getMethod("openScanQrCode");
        scanCall.setAccessible(true);
        scanCall.invoke(bridge);
        ShadowActivity.IntentForResult scan = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1, scan.requestCode);
        shadowOf(web).receiveResult(scan.intent, 1, new Intent().putExtra("SCAN_RESULT", "code-42"));
        assertEquals("javascript:commonH5Push(\"code-42\")", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void loginElsewhereSendsTheUser() {
        ShadowWebView shadow = open(page("https://portal.example/main/home"));
        // A login event marked unsuccessful sends nothing to the page, even when it comes from
        // this activity; a successful one with no source pushes the user info.
        EventBus.getDefault().post(new WebLoginSucBus(false, web));
        assertFalse(String.valueOf(shadow.getLastEvaluatedJavascript()).contains("setWebUserInfo"));
        EventBus.getDefault().post(new WebLoginSucBus(true, null));
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("javascript:setWebUserInfo("));
    }

    @Test
    public void externalPageShowsTheAddressUnderABarThatCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalWebActivity.class)
                .putExtra("url", "https://shop.example/privacyAgreement");
        ExternalWebActivity external = Robolectric.buildActivity(ExternalWebActivity.class, intent).setup().get();
        assertEquals("https://shop.example/privacyAgreement", shadowOf(inner(external, 0, 1)).getLastLoadedUrl());
        // The top bar is the first child of the layout's first child, and the close control sits
        // two levels inside it; the web view is the layout's second child.
        ViewGroup topBar = (ViewGroup) ((ViewGroup) ((ViewGroup) external.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) topBar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(external.isFinishing());
    }
}
