package com.zenvovel.jhb.base;

import android.view.View;

import com.hs.suite.app.HsFragment;

/**
 * The app's fragments give their layout in getLayoutId and fill it in initView.
 */
public abstract class BaseFragment extends HsFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void bindContent(View view) {
        initView(view);
    }
}
