/*
 * Assigns WebFragment's customWebView from the given view, failing if the id is missing or the
 * view is not a CustomWebView. unbind clears that field and nulls target first, so calling unbind
 * twice throws IllegalStateException.
 */
package com.zenvovel.jhb.ui.activity.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.ui.view.CustomWebView;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;
    target.customWebView = Utils.findRequiredViewAsType(source, R.id.custom_web_view, "field 'customWebView'", CustomWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customWebView = null;
  }
}
