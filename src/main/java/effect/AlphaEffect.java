/*
 * Sets a target view's alpha to 0.5 while it is pressed or disabled, and back to 1 otherwise. Each
 * flag switches one kind of dimming off. The two on...Changed methods take the view's new state
 * and set alpha from it and the flags.
 */
package effect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims a view while it is pressed or disabled.
 */
public class AlphaEffect {
    private static final float NORMAL_ALPHA = 1f;
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.5f;

    private final View target;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaEffect(Context context, AttributeSet attrs, int defStyleAttr, View target) {
        this.target = target;
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        // Reapplies the current enabled state at once, so turning the flag off undoes the dim on a
        // view that is already disabled.
        onEnabledChanged(target.isEnabled());
    }

    public void onPressedChanged(boolean pressed) {
        // A disabled view keeps its disabled alpha; without this check, releasing a press would
        // reset it to 1.
        if (!target.isEnabled()) {
            return;
        }
        target.setAlpha(changeAlphaWhenPress && pressed ? PRESSED_ALPHA : NORMAL_ALPHA);
    }

    public void onEnabledChanged(boolean enabled) {
        target.setAlpha(changeAlphaWhenDisable && !enabled ? DISABLED_ALPHA : NORMAL_ALPHA);
    }
}
