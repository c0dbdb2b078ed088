/*
 * Drives MainActivity under Robolectric and checks its bottom navigation. At start, only the first
 * tab's fragment has been added. Each other tab adds its own WebFragment on its first click, and
 * switching tabs hides the previous fragment instead of removing it. Fragments are read from the
 * support fragment manager in the order they were added. Recreating the activity leaves only a
 * fresh home fragment.
 */
package com.zenvovel.jhb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.hs.suite.ui.widget.navigation.BottomNavTabView;
import com.zenvovel.jhb.ui.activity.home.MainActivity;
import com.zenvovel.jhb.ui.activity.home.WebFragment;
import com.zenvovel.jhb.ui.view.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Five tabs, each a WebFragment that loads its address once and is kept on switching. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Reads the last URL loaded into the WebView wrapped by the fragment's CustomWebView, so the
     * fragment must already have a view when this is called.
     */
    private static String loaded(Fragment fragment) {
        CustomWebView web = fragment.getView().findViewById(R.id.custom_web_view);
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void eachTabLoadsItsPageOnceAndSwitchingHidesAndShows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        BottomNavTabView tabs = main.findViewById(R.id.bottom_tab);
        assertEquals(5, tabs.getChildCount());
        List<Fragment> added = main.getSupportFragmentManager().getFragments();
        assertEquals(1, added.size());
        Fragment home = added.get(0);
        assertEquals("https://blog.csdn.net", loaded(home));

        String[] urls = {"https://youzan.github.io/vant/#/zh-CN/tabbar", "https://www.jianshu.com/p/0915d576b591",
                "http://oa.vendor.example/", "http://pc.vendor.example/"};
        // Tabs 1 to 4 are clicked in turn. Idling the looper lets the fragment transaction commit
        // first, so after clicking tab 2 (i = 1) three fragments are added and the new one is at
        // index 2, while home stays added but hidden.
        for (int i = 0; i < 4; i++) {
            tabs.getChildAt(i + 1).performClick();
            ShadowLooper.idleMainLooper();
            added = main.getSupportFragmentManager().getFragments();
            assertEquals(i + 2, added.size());
            Fragment shown = added.get(i + 1);
            assertTrue(shown instanceof WebFragment && !shown.isHidden());
            assertEquals(urls[i], loaded(shown));
            assertTrue(home.isHidden());
        }

        tabs.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        added = main.getSupportFragmentManager().getFragments();
        assertEquals(5, added.size());
        assertSame(home, added.get(0));
        assertFalse(home.isHidden());
        assertTrue(added.get(4).isHidden());
        // Clicking child 0 gives selected id 1, so ids count from one while child indices count
        // from zero.
        assertEquals(1, tabs.getSelectedId());
    }

    @Test
    public void recreatedHomeKeepsOnlyItsNewHomePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((BottomNavTabView) controller.get().findViewById(R.id.bottom_tab)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // After switching to the third tab and recreating, a single visible fragment showing the
        // home page remains, so the tab state is not restored.
        List<Fragment> added = controller.recreate().get().getSupportFragmentManager().getFragments();
        assertEquals(1, added.size());
        assertFalse(added.get(0).isHidden());
        assertEquals("https://blog.csdn.net", loaded(added.get(0)));
    }
}
