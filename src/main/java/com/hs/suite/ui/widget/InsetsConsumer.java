/*
 * Contract for views that handle window insets and report whether they consumed them.
 */
package com.hs.suite.ui.widget;

import androidx.core.view.WindowInsetsCompat;

public interface InsetsConsumer {

    boolean consumeInsets(WindowInsetsCompat insets);
}
