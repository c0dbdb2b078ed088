/*
 * Single-method callback that receives the new checked flag as a boolean.
 */
package com.hs.suite.ui.widget;

/**
 * 选中状态变化
 */

public interface CheckedChangeListener {

    void onCheckedChanged(boolean isChecked);
}
