package com.zenvovel.jhb.ui.activity.home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import binding.ViewFinder;

import com.zenvovel.jhb.R;
import com.hs.suite.ui.widget.navigation.BottomNavTabView;

public class MainActivity_ViewBinding implements Unbinder {
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    // Fills the two fields that initTabs uses. The quoted text names the target field.
    target.fragmentContainer = ViewFinder.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.bottomTab = ViewFinder.findRequiredViewAsType(source, R.id.bottom_tab, "field 'bottomTab'", BottomNavTabView.class);
  }
}
