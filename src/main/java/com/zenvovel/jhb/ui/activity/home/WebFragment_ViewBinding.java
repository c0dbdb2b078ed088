package com.zenvovel.jhb.ui.activity.home;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.ViewFinder;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.ui.view.CustomWebView;

public class WebFragment_ViewBinding implements Unbinder {
  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    // Fills the field that initView needs before it calls loadUrl.
    target.customWebView = ViewFinder.findRequiredViewAsType(source, R.id.custom_web_view, "field 'customWebView'", CustomWebView.class);
  }
}
