/*
 * Exercises the app-framework base classes through small test subclasses: Screen is a plain
 * activity, Host a fragment host and Page a fragment. Page records its bind, show and hide
 * callbacks in a static list shared across tests, so the test that reads the list clears it first.
 * The tests drive lifecycles with ActivityController and start Pages with flag values 0, 1 and 2.
 * They then check which fragments stay added or hidden and when back finishes the host. The last
 * test installs a SecurityManager so the app's exit call can be observed without stopping the JVM.
 */
package com.hs.suite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hs.suite.app.HsActivity;
import com.hs.suite.app.HsApplication;
import com.hs.suite.app.HsFragment;
import com.hs.suite.app.HsFragmentActivity;
import com.hs.suite.app.WrapperLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Activities, fragment navigation and the application's activity tracking. */
@RunWith(RobolectricTestRunner.class)
public class HsAppTest {

    /**
     * Puts a TextView in as content so the test can find it inside the wrapper that HsActivity
     * adds.
     */
    public static class Screen extends HsActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView text = new TextView(this);
            text.setText("content");
            setContentView(text);
        }
    }

    public static class Host extends HsFragmentActivity {
    }

    public static class Page extends HsFragment {
        /**
         * Static, so it is shared by every Page instance and every test until it is cleared.
         */
        static final List<String> events = new ArrayList<>();

        @Override
        protected int getLayoutResId() {
            return R.layout.hsui_dialog_container;
        }

        @Override
        protected void bindContent(View view) {
            // Needs arguments holding "name": of() sets them, and a Page started from the intent
            // gets them from the "ext_fragment_arg" extra.
            events.add("bind " + getArguments().getString("name"));
        }

        @Override
        public void dispatchHide() {
            super.dispatchHide();
            events.add("hide " + getArguments().getString("name"));
        }

        @Override
        public void dispatchShow() {
            super.dispatchShow();
            events.add("show " + getArguments().getString("name"));
        }

        /**
         * The flag values are passed through as given; the tests below show their effect only
         * through which fragments remain added or hidden.
         */
        static Page of(String name, int flags) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            page.setFlags(flags);
            return page;
        }
    }

    @Test
    public void activityWrapsContentAndSetsUpStatusBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // The first child of the content frame is the WrapperLayout, and the screen's own TextView
        // sits inside it.
        View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof WrapperLayout);
        assertEquals("content", ((TextView) ((WrapperLayout) content).getChildAt(0)).getText().toString());
        // setup leaves a transparent status bar and the LAYOUT_FULLSCREEN bit set on the decor
        // view.
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());
        View decor = screen.getWindow().getDecorView();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);

        // Immersive mode turns the FULLSCREEN bit on, and turning it off clears the bit again.
        screen.setImmersiveMode(true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        screen.setImmersiveMode(false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Test
    public void failedStartIsLoggedNotThrownAndTransitionsApply() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // With activity checking on, starting an intent that resolves to no activity throws; the
        // test expects the screen to catch this and log "startActivitySafely error".
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.startActivity(new Intent().setComponent(new ComponentName("nowhere", "nowhere.Missing")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "startActivitySafely error".equals(l.msg)));
        // The slide-in-right enter animation is still recorded even though the start failed.
        assertEquals(R.anim.hsui_act_slide_in_right, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());

        screen.finish();
        // finish records the slide-out-right exit animation.
        assertEquals(R.anim.hsui_act_slide_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void fragmentsStartFromIntentStackWithFlagsAndPopOnBack() {
        Page.events.clear();
        Bundle args = new Bundle();
        args.putString("name", "first");
        // The host reads the fragment's class name and argument bundle from these two extras and
        // shows that fragment on creation, which records "bind first".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .putExtra("ext_fragment_cls", Page.class.getName())
                .putExtra("ext_fragment_arg", args);
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class, intent).setup();
        Host host = controller.get();
        assertTrue(Page.events.contains("bind first"));

        Page kept = Page.of("kept", 1);
        // Fragment transactions commit later, so executePendingTransactions runs them before the
        // checks.
        host.startFragment(kept);
        host.getSupportFragmentManager().executePendingTransactions();
        // Index 0 is the fragment started from the intent.
        Page first = (Page) host.getSupportFragmentManager().getFragments().get(0);
        assertTrue(first.isHidden());
        assertTrue(Page.events.contains("hide first"));

        Page replacing = Page.of("replacing", 0);
        host.startFragment(replacing);
        host.getSupportFragmentManager().executePendingTransactions();
        // Starting "replacing" with flag 0 after "kept" with flag 1 removes kept.
        assertFalse(kept.isAdded());

        // Back pops "replacing" and shows "first" again, which fires its dispatchShow.
        host.onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        assertFalse(replacing.isAdded());
        assertFalse(first.isHidden());
        assertTrue(Page.events.contains("show first"));

        // with nothing left to pop, back finishes the activity
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void flagTwoClearsTheWholeStack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Flags 0, 1 and 2; after c, neither earlier fragment is still added, so one back press
        // finishes the host.
        Page a = Page.of("a", 0), b = Page.of("b", 1), c = Page.of("c", 2);
        host.startFragment(a);
        host.startFragment(b);
        // Runs the pending transactions so a and b are actually added before c is started.
        host.getSupportFragmentManager().executePendingTransactions();
        host.startFragment(c);
        host.getSupportFragmentManager().executePendingTransactions();
        assertFalse(a.isAdded());
        assertFalse(b.isAdded());
        assertTrue(c.isAdded());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void recreatedHostKeepsItsFragmentsForBack() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        controller.get().startFragment(Page.of("a", 0));
        controller.get().startFragment(Page.of("b", 1));
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // recreate destroys and rebuilds the activity; back must still pop b, leaving a visible as
        // the only fragment instead of finishing.
        Host host = controller.recreate().get();
        host.onBackPressed();
        host.getSupportFragmentManager().executePendingTransactions();
        assertFalse(host.isFinishing());
        List<Fragment> left = host.getSupportFragmentManager().getFragments();
        assertEquals(1, left.size());
        assertFalse(left.get(0).isHidden());
        assertEquals("a", left.get(0).getArguments().getString("name"));
    }

    @Test
    public void applicationTracksForegroundAndExitFinishesEveryActivity() {
        final List<String> seen = new ArrayList<>();
        HsApplication app = HsApplication.getInstance();
        Activity one = Robolectric.buildActivity(Screen.class).setup().get();
        ActivityController<Screen> two = Robolectric.buildActivity(Screen.class).setup();
        // Pausing and stopping the second screen must produce the "app come background" log line.
        two.pause().stop();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "app come background".equals(l.msg)));

        SecurityManager before = System.getSecurityManager();
        // checkExit records the status and throws, so the exit call in exitApp ends in a
        // SecurityException instead of stopping the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                seen.add("exit " + status);
                throw new SecurityException("exit");
            }

            // An empty checkPermission allows every other permission check, including the one made
            // when the old manager is restored.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            app.exitApp();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Both activities must be finishing, and the exit status must be 0.
        assertTrue(one.isFinishing());
        assertTrue(two.get().isFinishing());
        assertEquals("exit 0", seen.get(0));
    }
}
