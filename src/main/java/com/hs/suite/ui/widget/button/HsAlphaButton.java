/*
 * A button whose alpha reacts to enabled and pressed state through an AlphaEffect helper created
 * in every constructor. The setEnabled and setPressed overrides let the framework update the state
 * first and then inform the helper. Their null checks guard calls made while the helper is still
 * unassigned. The two setters choose whether disabling or pressing changes the alpha at all.
 */
package com.hs.suite.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import effect.AlphaEffect;

public class HsAlphaButton extends AppCompatButton {

    private AlphaEffect alphaHelper;

    public HsAlphaButton(Context context) {
        super(context);
        initAlpha(context, null, 0);
    }

    public HsAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAlpha(context, attrs, 0);
    }

    public HsAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAlpha(context, attrs, defStyleAttr);
    }

    private void initAlpha(Context context, AttributeSet attrs, int defStyleAttr) {
        alphaHelper = new AlphaEffect(context, attrs, defStyleAttr, this);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        if (alphaHelper != null) {
            alphaHelper.setChangeAlphaWhenDisable(changeAlphaWhenDisable);
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        if (alphaHelper != null) {
            alphaHelper.setChangeAlphaWhenPress(changeAlphaWhenPress);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (alphaHelper != null) {
            alphaHelper.onEnabledChanged(enabled);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (alphaHelper != null) {
            alphaHelper.onPressedChanged(pressed);
        }
    }

}
