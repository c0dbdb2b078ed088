package com.zenvovel.jhb.base;

import com.hs.suite.app.HsFragmentActivity;

/**
 * Base of the app's screens. It is an HsFragmentActivity because HsFragment (under BaseFragment)
 * reads its host as one; a screen that sets its own content view simply replaces the fragment
 * container.
 */
public class BaseActivity extends HsFragmentActivity {
}
