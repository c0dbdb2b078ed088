/*
 * Shows one web address in a CustomWebView. initView is the only place url is read: it shows the
 * address in a toast, then loads it. setUrl must therefore come before the view is built, or url
 * keeps its empty default.
 */
package com.zenvovel.jhb.ui.activity.home;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseFragment;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.hs.suite.ui.widget.ToastUtils;

public class WebFragment extends BaseFragment {

    @BindView(R.id.custom_web_view)
    CustomWebView customWebView;

    private String url = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        ToastUtils.showToast(url);
        customWebView.loadUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
