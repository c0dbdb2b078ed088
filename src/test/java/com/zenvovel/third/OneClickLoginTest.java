/*
 * Exercises ShanYanConfig's pre-fetch and auth-page calls in two device states. A listener records
 * each callback as a string in answers, so the order and the arguments are asserted together. The
 * static OneKeyLoginManager.deviceToken sets the state: null makes both steps fail, and a value
 * lets pre-fetch succeed and comes back as the token. tearDown resets it because static state
 * outlives each test instance.
 */
package com.zenvovel.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.zenvovel.third.shanyan.ShanYanLoadingStatus;
import com.zenvovel.third.shanyan.bean.ShanYanBean;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import util.ArrayUtils;

@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {
    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShanYanConfig().setShanYanLoadingStatus(new ShanYanLoadingStatus() {
            @Override public void getPhoneInfoStatus(boolean flag) { answers.add("phoneInfo " + flag); }
            @Override public void openLoginAuthStatus(boolean flag) { answers.add("auth " + flag); }
            // The token argument is parsed as JSON into ShanYanBean, and only its token field is
            // recorded.
            @Override public void getTokenStatus(boolean flag, String token, boolean isShowBack) {
                answers.add("token " + flag + " " + isShowBack + " " + ArrayUtils.fromJson(token, ShanYanBean.class).token);
            }
        });
    }

    @After
    public void tearDown() {
        // deviceToken is static; clearing it keeps one test's value from reaching the failure path
        // of another.
        OneKeyLoginManager.deviceToken = null;
    }

    @Test
    public void withoutANumberPreFetchAndAuthPageFail() {
        // Set to true first, so the assertion below proves that the failed pre-fetch cleared it.
        ShanYanConfig.isShanyanSuccess = true;
        ShanYanConfig.getPhoneInfo(false, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[phoneInfo false]", answers.toString());
        assertFalse(ShanYanConfig.isShanyanSuccess);

        ShanYanConfig.showAuthorizationPage(false, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[phoneInfo false, auth false]", answers.toString());
    }

    @Test
    public void withTheCarriersTokenTheAuthPageHandsItBack() {
        OneKeyLoginManager.deviceToken = "oneclick-1001";
        ShanYanConfig.getPhoneInfo(false, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShanYanConfig.isShanyanSuccess);

        ShanYanConfig.showAuthorizationPage(true, activity);
        shadowOf(Looper.getMainLooper()).idle();
        // After auth comes the token callback: flag true, isShowBack true as passed to
        // showAuthorizationPage, and the same token read back out of the JSON.
        assertEquals("[phoneInfo true, auth true, token true true oneclick-1001]", answers.toString());
    }
}
