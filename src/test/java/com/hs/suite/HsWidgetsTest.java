/*
 * Robolectric tests for the UI library's widgets, each built directly on a plain HsActivity
 * created in setUp. The tests drive widgets through public calls, synthetic touch events,
 * attribute sets built by Robolectric and a canvas that records draw calls. They check the
 * resulting state, layout rules, measured sizes, listener calls and toasts. Listener output goes
 * into the calls list and is compared in order.
 */
package com.hs.suite;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.hs.suite.app.HsActivity;
import com.hs.suite.ui.widget.HsTopBar;
import com.hs.suite.ui.widget.HsWindowInsetLayout;
import com.hs.suite.ui.widget.ToastUtils;
import com.hs.suite.ui.widget.button.HsAlphaButton;
import com.hs.suite.ui.widget.button.HsProgressButton;
import com.hs.suite.ui.widget.button.HsRoundButton;
import com.hs.suite.ui.widget.button.HsSwitchButton;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;
import com.hs.suite.ui.widget.imageview.HsCheckImageView;
import com.hs.suite.ui.widget.imageview.HsRadiusImageView;
import com.hs.suite.ui.widget.imageview.HsScaleImageView;
import com.hs.suite.ui.widget.navigation.BottomNavTabView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The UI library's controls. */
@RunWith(RobolectricTestRunner.class)
public class HsWidgetsTest {
    private Activity activity;
    /**
     * Listeners append to this list; JUnit creates a new test instance for each test, so it starts
     * empty every time.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HsActivity.class).setup().get();
    }

    /**
     * Builds an event at the origin with no meta state; only the action matters to these checks.
     */
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 0, 0, 0);
    }

    @Test
    public void topBarTitleAndIconsStackFromEachSide() {
        HsTopBar bar = new HsTopBar(activity);
        bar.setTitle("Orders");
        assertEquals("Orders", bar.getTitle());
        // The same TextView is returned on every call.
        assertSame(bar.getTitleTextView(), bar.getTitleTextView());

        // The third argument picks the side: 1 places icons on the left, 2 on the right.
        View left1 = bar.addIconButton(R.drawable.ic_logo, 18, 1);
        View left2 = bar.addIconButton(R.drawable.ic_logo, 18, 1);
        View right1 = bar.addIconButton(R.drawable.ic_logo, 18, 2);
        View right2 = bar.addIconButton(R.drawable.ic_logo, 18, 2);
        int[] l1 = ((RelativeLayout.LayoutParams) left1.getLayoutParams()).getRules();
        int[] l2 = ((RelativeLayout.LayoutParams) left2.getLayoutParams()).getRules();
        int[] r2 = ((RelativeLayout.LayoutParams) right2.getLayoutParams()).getRules();
        // The first left icon is pinned to the parent's left edge, and the next one is placed
        // RIGHT_OF it. Right icons stack inward, so right2 is LEFT_OF right1.
        assertNotEquals(0, l1[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(left1.getId(), l2[RelativeLayout.RIGHT_OF]);
        assertEquals(right1.getId(), r2[RelativeLayout.LEFT_OF]);
    }

    @Test
    public void switchTogglesOnTapOnlyWhenIdleAndReportsChanges() {
        HsSwitchButton button = new HsSwitchButton(activity);
        button.setOnStateChangedListener((view, checked) -> calls.add(checked));
        // Returning true for DOWN is what makes the switch receive the UP that toggles it.
        assertTrue(button.onTouchEvent(event(MotionEvent.ACTION_DOWN)));
        button.onTouchEvent(event(MotionEvent.ACTION_UP));
        assertTrue(button.isChecked());
        // the toggle animation is still running: a second tap is ignored
        button.toggle();
        // The ignored toggle leaves the switch checked.
        assertTrue(button.isChecked());
        // Setting the value it already has reports nothing, so calls holds the one true from the
        // tap.
        button.setChecked(true);
        assertEquals(Arrays.asList((Object) true), calls);
        try {
            // A null listener is rejected with IllegalArgumentException.
            button.setOnStateChangedListener(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void progressButtonIgnoresOutOfRangeAndLowerValues() throws Exception {
        HsProgressButton button = new HsProgressButton(activity);
        // targetProgress is private, so it is read through reflection.
        Field target = HsProgressButton.class.getDeclaredField("targetProgress");
        target.setAccessible(true);
        button.setProgress(40);
        // Values above 100 or below 0 are ignored, and so is 20, which is lower than the current
        // target of 40.
        button.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        button.setProgress(120);
        button.setProgress(-1);
        button.setProgress(20);
        assertEquals(40, target.getInt(button));
        button.setOnProgressListener(() -> calls.add("done"));
        // Reaching 100 fires the listener once, even across two draws.
        button.setProgress(100);
        button.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        button.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(Arrays.asList((Object) "done"), calls);
        // After reset, a lower value such as 10 is accepted again.
        button.reset();
        button.setProgress(10);
        assertEquals(10, target.getInt(button));
    }

    @Test
    public void roundAndAlphaButtons() {
        HsRoundButton round = new HsRoundButton(activity);
        // The round button's background is a GradientDrawable, and the alpha button drops to 0.5
        // both while pressed and while disabled.
        assertTrue(round.getBackground() instanceof GradientDrawable);
        HsAlphaButton alpha = new HsAlphaButton(activity);
        alpha.setPressed(true);
        assertEquals(0.5f, alpha.getAlpha(), 0.01f);
        alpha.setPressed(false);
        alpha.setEnabled(false);
        assertEquals(0.5f, alpha.getAlpha(), 0.01f);
    }

    @Test
    public void imageViews() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsui_drawable_normal, "@drawable/ic_tab_icon_secondary")
                .addAttribute(R.attr.hsui_drawable_checked, "@drawable/ic_tab_icon_primary")
                .build();
        HsCheckImageView check = new HsCheckImageView(activity, attrs);
        check.setCheckableCallback(checked -> calls.add(checked));
        // Each click toggles the view and reports the new state: true, then false.
        check.performClick();
        check.performClick();
        assertEquals(Arrays.asList((Object) true, false), calls);
        check.setChecked(true);
        // Calling setChecked in code does not report, so calls still holds two entries.
        assertEquals(2, calls.size());

        HsScaleImageView scale = new HsScaleImageView(activity);
        // Pressing scales the view to 0.9 and leaves its alpha at 1.
        scale.setPressed(true);
        assertEquals(0.9f, scale.getScaleX(), 0.01f);
        assertEquals(1f, scale.getAlpha(), 0.01f);

        HsRadiusImageView radius = new HsRadiusImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsui_height_scale_width, "0.5").build());
        radius.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // Height is width times the scale attribute: 300 times 0.5 gives 150, within the 1000
        // AT_MOST limit.
        assertEquals(150, radius.getMeasuredHeight());

        // a radius without a background colour, and a bordered circle in a wide view
        List<String> drawn = new ArrayList<>();
        // Records only circle and round-rect calls; any other draw call goes to the normal Canvas
        // code.
        Canvas canvas = new Canvas() {
            @Override public void drawCircle(float cx, float cy, float r, Paint p) { drawn.add("circle " + cx + " " + cy + " " + r); }
            @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint p) { drawn.add("round " + rx); }
        };
        HsRadiusImageView rounded = new HsRadiusImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsui_radius, "8px").build());
        HsRadiusImageView circle = new HsRadiusImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hsui_isCircle, "true").addAttribute(R.attr.hsui_border_width, "4px").build());
        for (HsRadiusImageView view : new HsRadiusImageView[]{rounded, circle}) {
            view.setImageDrawable(new ColorDrawable(Color.RED));
            view.layout(0, 0, 100, 60);
            view.draw(canvas);
        }
        // The rounded view draws one round rect with an 8 px radius. In the 100 by 60 view, the
        // circle is centred at 50, 30, and 28 is half the shorter side, 30, less half the 4 px
        // border. Two circles of the same geometry are drawn.
        assertEquals(Arrays.asList("round 8.0", "circle 50.0 30.0 28.0", "circle 50.0 30.0 28.0"), drawn);
    }

    @Test
    public void insetsReachOnlyAcceptingChildren() {
        HsWindowInsetLayout layout = new HsWindowInsetLayout(activity);
        View fitting = new View(activity);
        fitting.setFitsSystemWindows(true);
        View plain = new View(activity);
        // The fitting child consumes the insets, so the plain child's listener must never run.
        ViewCompat.setOnApplyWindowInsetsListener(fitting, (v, i) -> { calls.add("fitting"); return i.consumeSystemWindowInsets(); });
        ViewCompat.setOnApplyWindowInsetsListener(plain, (v, i) -> { calls.add("plain"); return i; });
        layout.addView(fitting);
        layout.addView(plain);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(androidx.core.graphics.Insets.of(0, 40, 0, 0)).build();
        // consumeInsets reports true after a child has consumed the 40 px top inset.
        assertTrue(layout.consumeInsets(insets));
        assertEquals(Arrays.asList((Object) "fitting"), calls);
    }

    static class NoteDialog extends HsBaseDialog {
        View bound;

        NoteDialog(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.hsui_toast_view;
        }

        @Override
        protected void onBindView(View view) {
            bound = view;
        }
    }

    @Test
    public void dialogBindsItsLayoutInTheContainer() {
        NoteDialog dialog = new NoteDialog(activity);
        // Shown on a live activity, the dialog binds its layout, and the bound view contains
        // tv_title.
        dialog.show();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.bound.findViewById(R.id.tv_title));

        activity.finish();
        NoteDialog late = new NoteDialog(activity);
        // Once the activity is finishing, show leaves the dialog hidden.
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void toastsShowTextAndIcon() {
        // Empty text shows no toast at all.
        ToastUtils.showToast("");
        assertNull(ShadowToast.getLatestToast());
        ToastUtils.showToast("saved");
        TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_title);
        assertEquals("saved", title.getText().toString());
        // The icon variant fills both the title and the iv_icon image.
        ToastUtils.showToastWithIcon("copied", R.drawable.ic_logo);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("copied", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(((android.widget.ImageView) view.findViewById(R.id.iv_icon)).getDrawable());
    }

    @Test
    public void bottomTabsReportOnlyChangedSelection() {
        BottomNavTabView tabs = new BottomNavTabView(activity);
        List<BottomNavTabView.TabItem> items = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            items.add(new BottomNavTabView.TabItem(id, "t" + id, R.drawable.ic_tab_icon_primary, R.drawable.ic_tab_icon_secondary));
        }
        tabs.setTabList(items);
        tabs.setOnItemSelectedListener(id -> calls.add(id));
        // Selecting a tab in code reports nothing; tab ids 1 to 3 sit at child indexes 0 to 2.
        tabs.selectTab(1);
        assertTrue(calls.isEmpty());
        // Clicking the third tab twice reports id 3 only once, and the selection moves from the
        // first child to the third.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList((Object) 3), calls);
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }
}
