/*
 * Builds its layout in code: a vertical stack of a top bar above a CustomWebView. It then loads
 * the address passed as the url extra.
 */
package com.zenvovel.jhb.ui.activity.web;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.ui.view.AkTopBar;
import com.zenvovel.jhb.ui.view.CustomWebView;

/**
 * Shows an outside address (extra url), such as an agreement, under a top bar whose back button
 * closes the screen.
 */
public class ExternalWebActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        AkTopBar topBar = new AkTopBar(this);
        // The top bar's back action finishes this screen.
        topBar.setBackFunction(this::finish);
        layout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        CustomWebView webView = new CustomWebView(this);
        // A height of 0 with weight 1 lets the page fill whatever space the top bar leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
