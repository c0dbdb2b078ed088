/*
 * Scales a target view to 90% on both axes while it is pressed, and back to full size on release,
 * unless the press flag is off.
 */
package effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shrinks a view a little while it is pressed.
 */
public class ScaleEffect {
    private static final float PRESSED_SCALE = 0.9f;

    private final View target;
    private boolean changeScaleWhenPress = true;

    public ScaleEffect(Context context, AttributeSet attrs, int defStyleAttr, View target) {
        this.target = target;
    }

    public void setChangeScaleWhenPress(boolean changeScaleWhenPress) {
        this.changeScaleWhenPress = changeScaleWhenPress;
    }

    public void onPressedChanged(boolean pressed) {
        // The flag is only read here, so switching it off mid-press leaves the view at 0.9 until
        // the next press change.
        float scale = changeScaleWhenPress && pressed ? PRESSED_SCALE : 1f;
        target.setScaleX(scale);
        target.setScaleY(scale);
    }
}
