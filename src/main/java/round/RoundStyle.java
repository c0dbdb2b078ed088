/*
 * Reads a rounded background's colour, corner radius and border from the HsUiRoundButton styleable
 * into public fields, which ShapeHelper turns into a drawable.
 */
package round;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.hs.suite.R;

/**
 * Colour, corner radius and border of a rounded background, read from the HsUiRoundButton attributes.
 */
public class RoundStyle {
    public int bgColor;
    public int radius;
    public int borderWidth;
    public int borderColor;

    public static RoundStyle fromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HsUiRoundButton, defStyleAttr, 0);
        RoundStyle style = new RoundStyle();
        style.bgColor = a.getColor(R.styleable.HsUiRoundButton_hsui_bg_color, 0);
        // Dimensions are converted to whole pixels. Any attribute left unset reads as 0, so a
        // default style is a transparent background with square corners and no border.
        style.radius = a.getDimensionPixelSize(R.styleable.HsUiRoundButton_hsui_radius, 0);
        style.borderWidth = a.getDimensionPixelSize(R.styleable.HsUiRoundButton_hsui_border_width, 0);
        style.borderColor = a.getColor(R.styleable.HsUiRoundButton_hsui_border_color, 0);
        // The TypedArray is recycled only after the last read.
        a.recycle();
        return style;
    }
}
