/*
 * An image view that flips a checked flag on each click, shows one of two drawables from style
 * attributes for the current state, and then reports the new state to an optional callback. The
 * pressed alpha reaction inherited from the parent is turned off for this view.
 */
package com.hs.suite.ui.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import com.hs.suite.R;
import com.hs.suite.ui.widget.CheckedChangeListener;

/**
 * 可点击check的ImageView
 *
 */
public class HsCheckImageView extends HsAlphaImageView implements Checkable {

    private boolean checked;
    //正常状态下的背景
    private Drawable normalDrawable;
    //选中状态下的背景
    private Drawable checkedDrawable;

    private CheckedChangeListener checkableCallback;

    public HsCheckImageView(Context context) {
        this(context, null);
    }

    public HsCheckImageView(Context context, AttributeSet attrs) {
        // Defaults to the library's checkable drawable style attribute.
        this(context, attrs, R.attr.HsUiCheckableDrawableStyle);
    }

    public HsCheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCheckable(context, attrs, defStyleAttr);
    }

    private void initCheckable(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HsUiCheckableDrawable, defStyleAttr,
                0);
        normalDrawable = array.getDrawable(R.styleable.HsUiCheckableDrawable_hsui_drawable_normal);
        checkedDrawable = array.getDrawable(R.styleable.HsUiCheckableDrawable_hsui_drawable_checked);
        array.recycle();
        setChangeAlphaWhenPress(false);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Shows the normal drawable at start, since checked begins false.
        updateDrawable();

        // This listener takes the view's single OnClickListener slot, so a caller setting its own
        // click listener replaces the toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                // The callback runs only for clicks; setChecked and toggle called from code do not
                // notify it.
                if (checkableCallback != null) {
                    checkableCallback.onCheckedChanged(checked);
                }
            }
        });
    }

    private void updateDrawable() {
        // The image is swapped only when both drawables are set; otherwise the current image stays
        // for both states.
        if (checkedDrawable != null && normalDrawable != null) {
            setImageDrawable(checked ? checkedDrawable : normalDrawable);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置监听
     */
    public void setCheckableCallback(CheckedChangeListener callback) {
        this.checkableCallback = callback;
    }

    @Override
    public void setChecked(boolean checked) {
        // No early return, so setting the same state still reapplies the drawable.
        this.checked = checked;
        updateDrawable();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
