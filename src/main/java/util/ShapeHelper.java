/*
 * Builds a GradientDrawable from a RoundStyle's colour and corner radius and sets it as the view's
 * background.
 */
package util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import round.RoundStyle;

/**
 * Gives a view a rounded background drawn from a RoundStyle.
 */
public class ShapeHelper {
    public static void setBackground(View view, RoundStyle style) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(style.bgColor);
        drawable.setCornerRadius(style.radius);
        // A border width of zero draws no stroke, so the border colour is then ignored.
        if (style.borderWidth > 0) {
            drawable.setStroke(style.borderWidth, style.borderColor);
        }
        view.setBackground(drawable);
    }
}
