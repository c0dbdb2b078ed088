/*
 * A static splash layout. Each constructor inflates layout_flash_screen straight into this
 * RelativeLayout, and the class has no state, behaviour or public methods beyond building itself.
 */
package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zenvovel.jhb.R;

public class FlashScreenView extends RelativeLayout {
    public FlashScreenView(Context context) {
        super(context);
        inflateLayout();
    }

    public FlashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FlashScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_flash_screen, this, true);
    }
}
