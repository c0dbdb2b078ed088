/*
 * Base activity that toggles immersive mode through StatusBarHelper and applies slide transitions
 * whenever it finishes or starts another activity.
 */
package com.hs.suite.app;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.hs.suite.R;

import statusbar.StatusBarHelper;

import logging.AppLog;

/**
 * 基础activity，提供以下能力：
 * <li> - 沉浸模式</li>
 * <li> - 页面切换动画</li>
 */
public class HsBaseActivity extends AppCompatActivity {
    private boolean immersive = false;

    private int viewId;

    public int getViewId() {
        return this.viewId;
    }

    public void setImmersiveMode(boolean immersive) {
        // Skips only a repeated request to enter; repeated requests to leave still call
        // exitImmersive each time.
        if (this.immersive && immersive) {
            return;
        }

        this.immersive = immersive;

        if (immersive) {
            StatusBarHelper.enterImmersive(this);
        } else {
            StatusBarHelper.exitImmersive(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish() directly for the transition to take effect.
        overridePendingTransition(R.anim.hsui_act_slide_in_left, R.anim.hsui_act_slide_out_right);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            // Launch failures are logged and swallowed, and the transition below is still applied.
            AppLog.error(e,"startActivitySafely error");
        }

        overridePendingTransition(R.anim.hsui_act_slide_in_right, R.anim.hsui_act_slide_out_left);
    }

}
