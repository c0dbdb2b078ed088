/*
 * Adds a ScaleEffect to the alpha image view and passes pressed changes to it, after turning off
 * the inherited pressed alpha and turning on the disabled alpha.
 */
package com.hs.suite.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import effect.ScaleEffect;

/**
 * 带缩放效果的ImageView
 *
 */
public class HsScaleImageView extends HsAlphaImageView {
    private ScaleEffect scaleEffect;

    public HsScaleImageView(Context context) {
        this(context, null);
        initEffect(context, null, 0);
    }

    public HsScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffect(context, attrs, 0);
    }

    public HsScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEffect(context, attrs, defStyleAttr);
    }

    private void initEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        // Runs after the parent constructor has created its AlphaEffect, so these switch calls
        // reach an existing effect.
        setChangeAlphaWhenPress(false);
        setChangeAlphaWhenDisable(true);
        scaleEffect = new ScaleEffect(context, attrs, defStyleAttr, this);
    }

    /**
     * 按下是否缩放
     */
    public void setChangeScaleWhenPress(boolean changeScaleWhenPress) {
        scaleEffect.setChangeScaleWhenPress(changeScaleWhenPress);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The superclass updates the pressed state and its alpha first; the scale effect then
        // reacts to the same value.
        super.setPressed(pressed);
        scaleEffect.onPressedChanged(pressed);
    }
}
