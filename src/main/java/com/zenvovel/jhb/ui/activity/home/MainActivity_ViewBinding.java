package com.zenvovel.jhb.ui.activity.home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.zenvovel.jhb.R;
import com.hs.suite.ui.widget.navigation.BottomNavTabView;

/**
 * Fills MainActivity's fragmentContainer and bottomTab from the source view when constructed, and
 * sets both back to null in unbind. findRequiredViewAsType fails when a view id is missing or has
 * the wrong type. unbind nulls target first, so a second call throws instead of clearing fields
 * twice.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.bottomTab = Utils.findRequiredViewAsType(source, R.id.bottom_tab, "field 'bottomTab'", BottomNavTabView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.bottomTab = null;
  }
}
