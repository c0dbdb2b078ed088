/*
 * Runs the token login paths against a local VendorServer, which setUp starts and tearDown stops
 * around every test. The server checks either a saved user from UserStore or a one-click token
 * handed to LoginHelper.loginByToken. Its reply, or failing that the saved status, picks the next
 * screen: the WebActivity home page, the login page, or TransparentActivity carrying the status.
 * Results arrive after the call returns, so await polls and idles the main looper until the
 * expected intent, event or toast appears.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.zenvovel.http.AkUserManager;
import com.zenvovel.jhb.bean.LoginBean;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.activity.login.TransparentActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.login.LoginHelper;
import user.UserStore;
import vendorserver.VendorServer;

/** Against the API server stand-in: the status check with a token, the login by token. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<WebLoginSucBus> events = new ArrayList<>();

    @Before
    public void setUp() {
        VendorServer.start();
        // Reset to -1 so a test can tell whether the server reply set the status.
        LoginHelper.currentStatus = -1;
    }

    @After
    public void tearDown() {
        VendorServer.stop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Collects WebLoginSucBus events in arrival order for the page login test, which is the only
     * test that registers.
     */
    @Subscribe
    public void onEvent(WebLoginSucBus bus) {
        events.add(bus);
    }

    /**
     * The token is "session-" plus the id, so user "1001" gets "session-1001", the value later
     * checked in AkUserManager.
     */
    private static void saveUser(String id, int status) {
        LoginBean user = new LoginBean();
        user.id = id;
        user.status = status;
        user.token = "session-" + id;
        UserStore.saveUser(user);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 250 rounds, about five seconds plus idling time, and idles
        // the main looper each round so posted callbacks run. The closing assert fails the test if
        // the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent awaitNext() throws InterruptedException {
        // Peeking waits without consuming, so the intent is popped exactly once it exists.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertScreen(Intent intent, Class<?> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void savedTokenCheckedOkOpensTheHomePage() throws Exception {
        // User 1001 with status 0 is accepted: the home page opens, the status becomes 0, and the
        // server's username and the saved token are stored.
        saveUser("1001", 0);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent home = awaitNext();
        assertScreen(home, WebActivity.class);
        assertEquals("https://portal.example/main/home", home.getStringExtra("url"));
        assertTrue(loading.isFinishing());
        assertEquals(0, LoginHelper.currentStatus);
        assertEquals("zhang", UserStore.getUsername());
        assertEquals("session-1001", AkUserManager.getToken());
    }

    @Test
    public void replies204AndErrorsLetTheSavedStatusDecide() throws Exception {
        // Saved user 1004 with status 3 ends at TransparentActivity with status 3.
        saveUser("1004", 3);
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Intent exception = awaitNext();
        assertScreen(exception, TransparentActivity.class);
        assertEquals(3, exception.getIntExtra("status", -1));

        // With a stale token, user 1002 ends at WebActivity and currentStatus stays -1, so that
        // reply set no status.
        saveUser("1002", 1);
        AkUserManager.setToken("stale");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertScreen(awaitNext(), WebActivity.class);
        assertEquals(-1, LoginHelper.currentStatus);

        saveUser("1004", 3);
        // With the server setting pointed elsewhere, the saved status 3 still picks
        // TransparentActivity.
        System.setProperty(VendorServer.SETTING, "http://127.0.0.1:1");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        assertScreen(awaitNext(), TransparentActivity.class);
    }

    @Test
    public void oneClickTokenLogsInAndTheStatusDecides() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Drops the page that setup started, so the next pop is the one-click result.
        shadowOf(app).clearNextStartedActivities();
        // The token arrives as JSON. oneclick-1001 logs in as user 1001, which gives the home
        // page, session-1001 and a stored mobile number.
        loading.getTokenStatus(true, "{\"token\":\"oneclick-1001\"}", false);
        assertEquals("https://portal.example/main/home", awaitNext().getStringExtra("url"));
        assertEquals("session-1001", AkUserManager.getToken());
        assertEquals("13800000001", UserStore.getMobile());

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A LoginHelper on a plain activity: oneclick-1003 leads to WebActivity, and oneclick-1004
        // leads to TransparentActivity with status 3.
        new LoginHelper(page).loginByToken("{\"token\":\"oneclick-1003\"}", false);
        assertScreen(awaitNext(), WebActivity.class);

        new LoginHelper(page).loginByToken("{\"token\":\"oneclick-1004\"}", false);
        Intent exception = awaitNext();
        assertScreen(exception, TransparentActivity.class);
        assertEquals(3, exception.getIntExtra("status", -1));
    }

    @Test
    public void fromAPageTheLoginIsPostedBackAndAnUnknownTokenIsRefused() throws Exception {
        EventBus.getDefault().register(this);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // With the page flag set, two WebLoginSucBus events are posted. The first has saveInfo
        // true; the second has saveInfo false and carries the calling activity. No screen is
        // started.
        new LoginHelper(page).loginByToken("{\"token\":\"oneclick-1002\"}", true);
        await(() -> events.size() == 2);
        assertTrue(events.get(0).saveInfo);
        assertFalse(events.get(1).saveInfo);
        assertSame(page, events.get(1).curWebAC);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After logout, an unknown token is refused with a toast whose title view holds the
        // failure text, and the stored token stays empty.
        UserStore.logout();
        new LoginHelper(page).loginByToken("{\"token\":\"nobody\"}", false);
        await(() -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title);
        assertEquals("一键登录失败，请使用其他方式登录", toast.getText().toString());
        assertEquals("", AkUserManager.getToken());
    }

    @Test
    public void preFetchWithTheCarriersTokenLogsInThroughTheAuthPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Setting OneKeyLoginManager.deviceToken gives LoadingActivity's pre-fetch a token to log
        // in with. The finally block clears it so other tests see no token.
        OneKeyLoginManager.deviceToken = "oneclick-1002";
        try {
            LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            assertEquals("https://portal.example/main/home", awaitNext().getStringExtra("url"));
            assertTrue(loading.isFinishing());
            assertEquals("wang", UserStore.getUsername());
        } finally {
            OneKeyLoginManager.deviceToken = null;
        }
    }
}
