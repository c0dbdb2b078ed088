/*
 * A top bar built on HsTopBar that sets its horizontal padding from a dimension resource when
 * constructed. It can also add a left-aligned back icon. Tapping that icon runs the supplied
 * callback, or, when there is none, asks the hosting Activity to go back.
 */
package com.zenvovel.jhb.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenvovel.third.R;
import com.hs.suite.ui.widget.HsTopBar;

public class AkTopBar extends HsTopBar {
    public interface ClickFunction {
        void run();
    }

    /**
     * Passes null attributes to the two-argument constructor, so both construction paths get the
     * same padding.
     */
    public AkTopBar(Context context) {
        this(context, null);
    }

    public AkTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPadding(context, attrs);
    }

    private void initPadding(Context context, AttributeSet attrs) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_14);
        setPaddingHorizontal(padding);
    }


    public static void setClickFunction(ClickFunction clickFunction) {

    }

    /**
     * With a null function, a tap calls onBackPressed only when the view's context is an Activity;
     * any other context makes the tap do nothing.
     */
    public void setBackFunction(ClickFunction function) {
        // back icon, 18 size, left aligned
        addIconButton(R.drawable.ic_back, 18, 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (function == null) {
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                } else {
                    function.run();
                }

            }
        });
    }
}
