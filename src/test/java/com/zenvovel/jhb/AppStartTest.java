/*
 * Checks the first-run path of SplashActivity. On a first start it shows a non-cancelable
 * ComplianceDialog and starts nothing; once consent is recorded in UserStore, it goes straight on
 * to LoadingActivity and finishes. launch() builds the splash screen from the real launcher
 * intent, drains the main looper and returns the latest dialog, which the tests then click
 * through. Agreeing records consent and sets WxConfig.iwxapi. It then either continues, or, when
 * notifications are off, shows a NotifyPermissionDialog whose buttons open the app's notification
 * settings or go on.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovel.jhb.ui.activity.SplashActivity;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.activity.web.ExternalWebActivity;
import com.zenvovel.jhb.ui.activity.web.WebActivity;
import com.zenvovel.jhb.ui.dialog.ComplianceDialog;
import com.zenvovel.jhb.ui.dialog.NotifyPermissionDialog;
import com.zenvovel.jhb.ui.view.FlashScreenView;
import com.zenvovel.third.wx.WxConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import user.UserStore;

/** The launcher, the compliance dialog and the notification prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by launch() so the tests can check whether the splash screen finished.
     */
    private SplashActivity splash;

    @Before
    public void setUp() {
        // Cleared before each test so the assertNotNull checks prove that agreeing set it, and not
        // an earlier test.
        WxConfig.iwxapi = null;
    }

    private Dialog launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher entry still resolves to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof FlashScreenView);
        // This is null when no dialog was shown, which laterStartGoesOnToLoading asserts.
        return ShadowDialog.getLatestDialog();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheComplianceDialogWithItsFourNotes() {
        Dialog dialog = launch();
        assertTrue(dialog instanceof ComplianceDialog && dialog.isShowing());
        // While the dialog is unanswered, no activity has been queued.
        assertNull(next());
        ViewGroup notes = dialog.findViewById(R.id.content);
        assertEquals(4, notes.getChildCount());
        // The drawable resource ids expected on the four notes, in the order the notes appear.
        int[] icons = {2131099759, 2131099760, 2131099756, 2131099758};
        for (int i = 0; i < 4; i++) {
            ImageView icon = notes.getChildAt(i).findViewById(R.id.iv_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        TextView first = notes.getChildAt(0).findViewById(2131165490);
        assertTrue(first.getText().toString().contains("手机号"));
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void laterStartGoesOnToLoading() {
        // Recording consent beforehand takes the path with no dialog.
        UserStore.markAgreed();
        assertNull(launch());
        assertEquals(LoadingActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndContactOpensTheLoginPage() {
        Dialog dialog = launch();
        TextView detail = dialog.findViewById(R.id.tv_detail);
        Spanned text = (Spanned) detail.getText();
        // Each name is located with indexOf and must carry exactly one ClickableSpan that ends at
        // the name's last character, so a span that runs past the name, or a second span, fails.
        String[] names = {"《本平台用户协议》", "《隐私政策》", "《技术服务协议》"};
        String[] urls = {"https://shop.example/userAgreement", "https://shop.example/privacyAgreement",
                "https://shop.example/servicesAgreement"};
        for (int i = 0; i < 3; i++) {
            int start = text.toString().indexOf(names[i]);
            ClickableSpan[] spans = text.getSpans(start, start + names[i].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(start + names[i].length(), text.getSpanEnd(spans[0]));
            // Calling the span's onClick directly has the effect of tapping the link, and each
            // link opens ExternalWebActivity with its url.
            spans[0].onClick(detail);
            Intent page = next();
            assertEquals(ExternalWebActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }

        // The contact view leads to the WebActivity login page with loginType 1 and ends the
        // splash screen.
        dialog.findViewById(R.id.tv_contact).performClick();
        Intent login = next();
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://portal.example/login?showLookLook=true", login.getStringExtra("url"));
        assertEquals(1, login.getIntExtra("loginType", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeWithNotificationsOnRecordsConsentAndGoesOn() {
        Dialog dialog = launch();
        // With notifications at their default, agreeing dismisses the dialog, records consent,
        // initialises WxConfig.iwxapi, starts LoadingActivity and finishes the splash screen.
        dialog.findViewById(R.id.rbt_agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserStore.isAgreed());
        assertNotNull(WxConfig.iwxapi);
        assertEquals(LoadingActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeWithNotificationsOffAsksToTurnThemOn() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning notifications off for the app makes agreeing show the permission prompt instead
        // of going on.
        shadowOf(nm).setNotificationsEnabled(false);
        launch().findViewById(R.id.rbt_agree).performClick();
        // Idling lets the prompt raised by the agree click come up before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof NotifyPermissionDialog && prompt.isShowing());
        assertTrue(UserStore.isAgreed());
        assertNotNull(WxConfig.iwxapi);
        // Consent and WxConfig are already set at this point, but no activity has been started
        // yet.
        assertNull(next());

        // One button opens the app's notification settings for this package and leaves the splash
        // screen running.
        prompt.findViewById(2131165494).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(splash.isFinishing());

        // The other button closes the prompt, continues to LoadingActivity and finishes the splash
        // screen.
        prompt.findViewById(2131165493).performClick();
        assertEquals(LoadingActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(prompt.isShowing());
    }
}
