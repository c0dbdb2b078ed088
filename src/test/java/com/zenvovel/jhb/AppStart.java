/*
 * Walks the app's start-up the way the system would. It starts VendorServer, resolves the launcher
 * intent, builds the activity that intent names, and then takes the next intent the application
 * started. Each screen's visible views and any newly shown dialog are printed, and a dialog with
 * an agree button is clicked so the chain can continue. The walk stops when no intent is queued,
 * when an intent has no component, or after eight screens; VendorServer is stopped at the end.
 */
package com.zenvovel.jhb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvovel.jhb.ui.view.CustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import vendorserver.VendorServer;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): plays Android's part. It starts the
 * API server stand-in and points the app at it, launches the launcher with the launcher intent,
 * starts each activity the app asks for next, and prints what each screen shows. On a first start
 * the user agrees to the compliance dialog, as a user would, so the start goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        System.out.println("API server stand-in at " + VendorServer.start());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Dialog lastDialog = null;
        // The cap of eight bounds the walk even if screens keep starting one another.
        for (int screens = 0; intent != null && screens < 8; screens++) {
            // An intent without a component, such as an implicit system action, names no activity
            // class to build, so the walk ends there.
            if (intent.getComponent() == null) {
                System.out.println("== outside the app: " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling after setup lets posted work, such as showing a dialog or starting the next
            // activity, run before the screen is printed.
            ShadowLooper.idleMainLooper();
            System.out.println("== activity " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog can stay the latest one across several screens; lastDialog keeps it from
            // being printed and clicked a second time.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("   dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "     ");
                // Only dialogs that contain R.id.rbt_agree are clicked; any other dialog is
                // printed and left as it is.
                View agree = dialog.findViewById(R.id.rbt_agree);
                if (agree != null) {
                    System.out.println("   (the user taps agree)");
                    agree.performClick();
                    ShadowLooper.idleMainLooper();
                }
            }
            // A null here ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        VendorServer.stop();
    }

    /**
     * Prints visible views depth-first: a CustomWebView as the URL its inner WebView last loaded,
     * a non-empty TextView as its text, and a ViewGroup by recursing into its children, first
     * naming it if its class is in the app's ui.view package. Hidden views and everything under
     * them are skipped, and other leaf views print nothing. Children keep the parent's indent, so
     * nesting does not show in the output.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof CustomWebView) {
            WebView inner = (WebView) ((CustomWebView) view).getView();
            System.out.println(indent + "web page " + shadowOf(inner).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            if (view.getClass().getName().startsWith("com.zenvovel.jhb.ui.view.")) {
                System.out.println(indent + view.getClass().getSimpleName());
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
