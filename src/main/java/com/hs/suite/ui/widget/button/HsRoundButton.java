/*
 * A button whose background is a shape built from RoundStyle attributes, resolved with
 * HsUiRoundButtonStyle as the default style and applied through ShapeHelper. Press alpha changes
 * are turned off, like in the progress button.
 */
package com.hs.suite.ui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import com.hs.suite.R;

import util.ShapeHelper;

import round.RoundStyle;

public class HsRoundButton extends HsAlphaButton {
 
    public HsRoundButton(Context context) {
        this(context, null);
    }
    
    public HsRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HsUiRoundButtonStyle);
    }

    public HsRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Replaces the background after the superclass setup.
        initRoundBackground(context, attrs, defStyleAttr);
    }

    private void initRoundBackground(Context context, AttributeSet attrs, int defStyleAttr) {

        RoundStyle roundStyle = RoundStyle.fromAttributes(context, attrs, defStyleAttr);
        ShapeHelper.setBackground(this, roundStyle);
        setChangeAlphaWhenPress(false);
    }

}
