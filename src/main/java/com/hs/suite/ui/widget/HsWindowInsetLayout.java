/*
 * A FrameLayout that hands window insets to its children instead of applying them to itself. The
 * InsetsHelper built in the constructor may install a listener that calls consumeInsets, which
 * dispatches to each child that fits system windows or is itself an InsetsConsumer. On KitKat-only
 * devices the legacy fitSystemWindows path goes through applyRectInsets. Attaching and
 * configuration changes each request a fresh insets pass, so children see current values after
 * rotation.
 */
package com.hs.suite.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import logging.AppLog;

/**
 * 全屏窗口适配SystemWindows的动态按键的布局
 */

public class HsWindowInsetLayout extends FrameLayout implements InsetsConsumer {

    private InsetsHelper insetsHelper;

    public HsWindowInsetLayout(Context context) {
        this(context, null);
    }

    public HsWindowInsetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HsWindowInsetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes itself both as the group whose children receive insets and as the consumer that
        // the listener calls back.
        insetsHelper = new InsetsHelper(this, this);
    }

    @Override
    public boolean consumeInsets(WindowInsetsCompat insets) {
        return insetsHelper.dispatchInsets(this, insets);
    }

    public boolean applyRectInsets(Rect insets) {
        return insetsHelper.applyRectInsets(this, insets);
    }

    @Override
    protected boolean fitSystemWindows(Rect rect) {
        AppLog.debug("fitSystemWindows: %s", rect);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return applyRectInsets(rect);
        }
        return super.fitSystemWindows(rect);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewCompat.requestApplyInsets(this);
    }
}
