/*
 * An image view that passes its enabled and pressed changes to an AlphaEffect built with this
 * view, and exposes switches that turn each of those two reactions on or off.
 */
package com.hs.suite.ui.widget.imageview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import effect.AlphaEffect;

/**
 * 可设置Pressed状态及Disabled状态的ImageView
 *
 */
public class HsAlphaImageView extends AppCompatImageView {

    private AlphaEffect alphaEffect;

    public HsAlphaImageView(Context context) {
        this(context, null);
    }

    public HsAlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes 0 as default style attribute, matching the two-argument superclass constructor.
        initEffect(context, attrs, 0);
    }

    public HsAlphaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEffect(context, attrs, defStyleAttr);
    }

    private void initEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        alphaEffect = new AlphaEffect(context, attrs, defStyleAttr, this);
        setClickable(true);// 默认带点击效果的,没有点击事件也会有效果
    }

    /**
     * Both switches only delegate to the effect, which exists once construction has finished.
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        alphaEffect.setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        alphaEffect.setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    /**
     * Each override lets the superclass update its state first, then tells the effect the new
     * value.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        alphaEffect.onEnabledChanged(enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        alphaEffect.onPressedChanged(pressed);
    }
}
