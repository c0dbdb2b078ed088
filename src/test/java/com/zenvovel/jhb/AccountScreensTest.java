/*
 * Drives LoadingActivity and TransparentActivity under Robolectric with no saved token, and checks
 * which screen each path starts next. next() pops intents from the application's queue of started
 * activities in the order the code under test started them, so an intent left unpopped would shift
 * every later assertion in the same test. transparent(status) builds TransparentActivity with a
 * status extra and drains the main looper. The test can then read the dialog that status produced
 * through ShadowDialog.getLatestDialog().
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.activity.login.TransparentActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.jhb.ui.dialog.AccountExceptionDialog;
import com.zenvovel.jhb.ui.dialog.SettlementDialog;
import com.zenvovel.jhb.util.bus.BusFinishActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The login check's branches without a saved token, and TransparentActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the oldest intent not yet taken, or null once the queue is empty; the exception
     * test's last assertion relies on that null.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The web pages in these flows all run in WebActivity and differ only by the url extra, so
     * both the class and the url are checked.
     */
    private static void assertWeb(Intent intent, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    private TransparentActivity transparent(int status) {
        Intent intent = new Intent(app, TransparentActivity.class).putExtra("status", status);
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // Runs work the activity posted to the main thread during setup, so any dialog it shows
        // that way is up before the caller looks for it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void noTokenAndNoPhonePermissionOpensTheLoginPage() {
        // Without READ_PHONE_STATE the activity goes straight to the login page, with loginType 1
        // and the back option on, and finishes itself.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent login = next();
        assertWeb(login, "https://portal.example/login?showLookLook=true");
        assertEquals(1, login.getIntExtra("loginType", 0));
        assertTrue(login.getBooleanExtra("isShowLoginBack", false));
        assertTrue(loading.isFinishing());
    }

    @Test
    public void noTokenWithPhonePermissionPreFetchesAndFallsBackToTheLoginPage() {
        // With the permission granted, the activity still ends at the login page but stays alive
        // until a BusFinishActivity event reaches it on the default EventBus.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Idling lets the pre-fetch path reach its fallback before the queue is read.
        ShadowLooper.idleMainLooper();
        assertWeb(next(), "https://portal.example/login?showLookLook=true");
        assertFalse(loading.isFinishing());

        EventBus.getDefault().post(new BusFinishActivity());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void lookOpensTheHomePageAndAPendingExceptionShowsOnce() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Discards the login page that setup started, so the next pop is the intent goLook starts.
        next();
        loading.goLook();
        assertWeb(next(), "https://app.vendor.example/main/home");

        // The pending flag diverts the first openLoginAuthStatus call to TransparentActivity with
        // status 3 and is cleared by it. The second call, with the flag now false, opens the login
        // page, and nothing further is queued.
        BaseApplication.accountExceptionPending = true;
        loading.openLoginAuthStatus(true);
        Intent exception = next();
        assertEquals(TransparentActivity.class.getName(), exception.getComponent().getClassName());
        assertEquals(3, exception.getIntExtra("status", -1));
        assertFalse(BaseApplication.accountExceptionPending);
        loading.openLoginAuthStatus(false);
        assertWeb(next(), "https://portal.example/login?showLookLook=true");
        assertNull(next());
    }

    @Test
    public void settlementDialogLaterGoesHomeAndApplyOpensTheApplyPage() {
        // Status 0 makes TransparentActivity show a SettlementDialog.
        TransparentActivity activity = transparent(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettlementDialog && dialog.isShowing());
        // This button opens the home page with isShanyanLogin set and finishes the transparent
        // screen.
        dialog.findViewById(2131165493).performClick();
        Intent home = next();
        assertWeb(home, "https://portal.example/main/home");
        assertTrue(home.getBooleanExtra("isShanyanLogin", false));
        assertTrue(activity.isFinishing());
        // The home page is then built from that intent and run through three seconds of queued
        // main-thread work; it must still not be finishing.
        WebActivity homePage = Robolectric.buildActivity(WebActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(homePage.isFinishing());

        // A second status-0 screen checks the other button, which opens the apply page.
        transparent(0);
        ShadowDialog.getLatestDialog().findViewById(2131165494).performClick();
        assertWeb(next(), "https://shop.example/accountApply");
    }

    @Test
    public void accountExceptionDialogClosesOrDialsTheServiceNumber() {
        // Status 3 shows an AccountExceptionDialog. One button starts ACTION_DIAL with a tel: URI
        // and leaves the activity running; the other dismisses the dialog and finishes the
        // activity.
        TransparentActivity activity = transparent(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AccountExceptionDialog && dialog.isShowing());
        dialog.findViewById(2131165494).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(2131165493).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // Status -1 shows no new dialog, so the latest dialog is still the one dismissed above.
        transparent(-1);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
