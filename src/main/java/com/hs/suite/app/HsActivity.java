/*
 * Activity base that runs the status bar setup after creation and routes every setContentView
 * variant through WrapperLayout, so the caller's content always becomes the single child of a
 * wrapper.
 */
package com.hs.suite.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import statusbar.StatusBarHelper;

/**
 * 基础应用，会做如下事情：
 * <li> 沉浸式状态栏
 *
 * @see HsFragmentActivity
 */
public class HsActivity extends HsBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapView(view));
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(wrapResource(layoutResID));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The given params apply to the wrapper; the inner view is added so that it fills the
        // wrapper.
        super.setContentView(wrapView(view), params);
    }

    private View wrapView(View view) { return WrapperLayout.wrap(view); }

    /**
     * Inflated with this activity as the context.
     */
    private View wrapResource(@LayoutRes int layoutResId) {
        return WrapperLayout.inflate(this, layoutResId);
    }
}
