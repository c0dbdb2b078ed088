/*
 * Links a ViewGroup's window-insets listener to an InsetsConsumer and provides the child dispatch
 * that consumers call. When PermissionConfig.insetsEnabled is set at construction, the listener
 * asks the consumer. If the consumer reports consumption, the returned insets have stable insets
 * and any display cutout consumed; otherwise the insets pass through unchanged. dispatchInsets
 * sends the same insets to every child that fits system windows or implements InsetsConsumer.
 */
package com.hs.suite.ui.widget;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import config.PermissionConfig;

public class InsetsHelper {

    private InsetsConsumer consumer;

    public InsetsHelper(ViewGroup view, InsetsConsumer consumer) {
        this.consumer = consumer;
        // The flag is read only here; changing it later neither installs nor removes the listener.
        if (PermissionConfig.insetsEnabled) {
            installListener(view);
        }
    }

    private void installListener(ViewGroup view) {

        ViewCompat.setOnApplyWindowInsetsListener(view,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {

                        // Null insets are returned unchanged without asking the consumer.
                        final boolean consumed = insets != null && consumer.consumeInsets(insets);

                        if (consumed) {
                            WindowInsetsCompat windowInsetsCompat = insets.consumeStableInsets();
                            if (insets.getDisplayCutout() != null) {
                                windowInsetsCompat = windowInsetsCompat.consumeDisplayCutout();
                            }
                            return windowInsetsCompat;
                        }

                        return insets;
                    }
                });
    }

    private static boolean isInsetsAware(View view) {
        return view instanceof InsetsConsumer;
    }

    @TargetApi(19)
    public static boolean acceptsInsets(View view) {
        if (view == null) {
            return false;
        }
        return view.getFitsSystemWindows() || isInsetsAware(view);
    }

    public boolean dispatchInsets(ViewGroup view, WindowInsetsCompat insets) {

        // Returns false without dispatching for a null or empty group, null insets, or insets with
        // no system-window part.
        if (view == null || view.getChildCount() == 0 || insets == null || !insets.hasSystemWindowInsets()) {
            return false;
        }

        final int childCount = view.getChildCount();
        boolean consumed = false;

        for (int i = 0; i < childCount; i++) {
            final View child = view.getChildAt(i);
            // Every accepting child receives the insets even after an earlier child consumed them;
            // the result is true if any child's returned insets report consumed.
            if (acceptsInsets(child)) {
                final WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(child, insets);
                consumed = consumed || (result != null && result.isConsumed());
            }
        }
        return consumed;
    }

    public boolean applyRectInsets(ViewGroup view, Rect insets) {
        return false;
    }
}
