/*
 * Holder view that places one content view inside an HsWindowInsetLayout subclass; HsActivity and
 * HsFragment use it. Both factories build a wrapper and add a single child sized to fill it,
 * either inflated from a layout resource or passed in.
 */
package com.hs.suite.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hs.suite.ui.widget.HsWindowInsetLayout;

public class WrapperLayout extends HsWindowInsetLayout {

    /**
     * Inflating with the wrapper as parent but without attaching resolves the layout params. The
     * view is then added filling the wrapper.
     */
    public static WrapperLayout inflate(Context context, int layoutResId) {
        WrapperLayout wrapper = new WrapperLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(layoutResId, wrapper, false);
        wrapper.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return wrapper;
    }

    /**
     * The view must not already have a parent, because addView rejects a child that has one; the
     * wrapper takes the view's own context.
     */
    public static WrapperLayout wrap(View view) {
        WrapperLayout wrapper = new WrapperLayout(view.getContext());
        wrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return wrapper;
    }

    /**
     * Both shorter constructors chain to the three-argument one, passing null attributes and a
     * zero default style.
     */
    public WrapperLayout(Context context) {
        this(context, null);
    }

    public WrapperLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
