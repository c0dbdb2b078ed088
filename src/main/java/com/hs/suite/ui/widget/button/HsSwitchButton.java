/*
 * Draws a toggle switch as a rounded track with a round thumb, and animates each change by
 * stepping a progress value from 1 down to 0 over successive draws. onSizeChanged fits a track
 * with a 0.56 height-to-width ratio into the padded content and derives the thumb geometry from
 * it; onDraw draws only once that content area is non-empty. A touch release calls toggle, which
 * flips the state through setChecked (notifying the listener) and then starts the animation;
 * toggles during a running animation are ignored. The checked flag survives instance-state saving
 * through SavedState, while progress does not.
 */
package com.hs.suite.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.hs.suite.R;
import util.DeviceInfo;

public class HsSwitchButton extends View implements Checkable {
    private final Paint paint;

    // 解决 first layout
    private boolean ready = false;

    private boolean checked;
    /**
     * Animation progress from 1 (just toggled) down to 0 (at rest); onDraw lowers it by 0.1 per
     * frame, and toggle refuses to act while it is above 0.
     */
    private float progress;

    private OnStateChangedListener stateListener;

    /**
     * Track colours for the checked and unchecked states, taken from style attributes and
     * transparent when unset; the thumb is always white.
     */
    private int onColor;
    private int offColor;
    private int thumbColor;

    /**
     * Geometry set in onSizeChanged; thumbStartX and thumbEndX are the thumb centre x at rest when
     * unchecked and when checked.
     */
    private float thumbRadius;
    private final RectF trackRect;
    private float trackRadius;
    private float thumbStartX;
    private float thumbEndX;
    private float thumbCenterY;

    /**
     * Resolves colours from the layout attributes, falling back to the default style attribute
     * passed in by the constructor.
     */
    private void initAttributes(Context context, AttributeSet attrs, int style) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HsUiSwitchButton, style, 0);
        onColor = array.getColor(R.styleable.HsUiSwitchButton_hsui_swtich_on, Color.TRANSPARENT);
        offColor = array.getColor(R.styleable.HsUiSwitchButton_hsui_swtich_off, Color.TRANSPARENT);
        thumbColor = Color.WHITE;
        array.recycle();
    }

    public HsSwitchButton(Context context) {
        this(context, null);
    }

    public HsSwitchButton(Context context, AttributeSet attrs) {
        // Uses the library's switch style attribute as default, so a theme can supply the colours.
        this(context, attrs, R.attr.HsUiSwitchButtonStyle);
    }

    public HsSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        // paint
        paint = new Paint();
        // track rect
        trackRect = new RectF();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready) {
            return;
        }
        // Each frame first advances the animation, so the first frame after toggle draws with
        // progress 0.9; the decrement is clamped at 0.
        paint.setAntiAlias(true);

        // update animation
        progress = Math.max(progress - 0.1F, 0);

        // draw tracker
        paint.setColor(checked ? onColor : offColor);
        // The track is filled in the colour of the new state; the block below paints the old
        // state's colour over the share not yet taken over.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);

        // draw bg color in process of animating
        if (progress > 0) {
            // Old-state colour clipped by progress: with a 100 px track and progress 0.9, turning
            // on keeps the right 90 px in the off colour, turning off keeps the left 90 px in the
            // on colour, so the new colour grows in the direction the thumb moves.
            paint.setColor(checked ? offColor : onColor);
            RectF clipRect = new RectF(trackRect);
            if (checked) {
                clipRect.left += (trackRect.right - trackRect.left) * (1 - progress);
            } else {
                clipRect.right = clipRect.left + (trackRect.right - trackRect.left) * progress;
            }
            // Save and restore keep this clip from cutting the thumb drawn next.
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);
            canvas.restore();
        }

        // draw thumb
        paint.setColor(thumbColor);
        // Thumb x runs from the old end to the new one: with start 20, end 80 and progress 0.25
        // after checking, x = 20 + 0.75 * 60 = 65.
        float x = checked ? thumbStartX + (1 - progress) * (thumbEndX - thumbStartX) : thumbStartX + progress * (thumbEndX - thumbStartX);
        canvas.drawCircle(x, thumbCenterY, thumbRadius, paint);
        // Reset clears anti-aliasing and style as well, which is why both are set again at the
        // start of every draw.
        paint.reset();
        // Requesting another frame until progress reaches 0 is what drives the animation.
        if (progress > 0) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // default width: 48dp
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int desiredWidth = parentWidth;

        // Without an exact width, the content is 48 dp wide plus horizontal padding, capped by the
        // parent size under AT_MOST.
        if (widthMode != MeasureSpec.EXACTLY) {
            desiredWidth = DeviceInfo.dpToPx(48) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST) {
                desiredWidth = Math.min(desiredWidth, parentWidth);
            }
        }

        // default height: 48dp * 0.56
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int desiredHeight = parentHeight;

        if (heightMode != MeasureSpec.EXACTLY) {
            // Height follows the chosen width, which already includes horizontal padding: a 100 px
            // width with no vertical padding gives 56 px.
            desiredHeight = (int) (desiredWidth * 0.56F) + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                desiredHeight = Math.min(desiredHeight, parentHeight);
            }
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Casts without a check, so the state passed in must be the one produced by
        // onSaveInstanceState.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only the flag is restored; no animation runs and the listener is not called.
        checked = savedState.checked;
        invalidate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.checked = this.checked;
        return savedState;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        ready = contentWidth > 0 && contentHeight > 0;
        if (!ready) {
            return;
        }

        int trackRectLeft;
        int trackRectRight;
        int trackRectTop;
        int trackRectBottom;

        // Fits the largest 0.56-ratio track into the content and centres it on the spare axis: 100
        // x 80 content gives a 100 x 56 track with 12 px above and below; 200 x 56 content gives a
        // 100 px wide track with 50 px on each side.
        if (contentWidth * 0.56F < contentHeight) {
            trackRectLeft = getPaddingLeft();
            trackRectRight = width - getPaddingRight();
            trackRectTop = getPaddingTop() + (int) (contentHeight - contentWidth * 0.56F) / 2;
            trackRectBottom = getHeight() - getPaddingBottom() - (int) (contentHeight - contentWidth * 0.56F) / 2;
        } else {
            trackRectLeft = getPaddingLeft() + (int) (contentWidth - contentHeight / 0.56F) / 2;
            trackRectRight = getWidth() - getPaddingRight() - (int) (contentWidth - contentHeight / 0.56F) / 2;
            trackRectTop = getPaddingTop();
            trackRectBottom = getHeight() - getPaddingBottom();
        }
        // trackRect
        trackRect.set(trackRectLeft, trackRectTop, trackRectRight, trackRectBottom);
        int trackHeight = trackRectBottom - trackRectTop;
        // Integer division, so an odd track height rounds the corner radius down; half the height
        // makes the track ends semicircles.
        trackRadius = trackHeight / 2;
        // thumb
        thumbRadius = trackHeight * 0.84F / 2;

        // The thumb spans 84% of the track height with an equal margin above and below: a 56 px
        // track gives a thumb radius of 23.52 and a margin of 4.48.
        float margin = trackHeight * (1 - 0.84F) / 2;

        // At rest the thumb centre sits one margin plus one radius in from either end, and in the
        // vertical middle of the track.
        thumbStartX = trackRectLeft + margin + thumbRadius;
        thumbEndX = trackRectRight - margin - thumbRadius;
        thumbCenterY = trackRectTop + margin + thumbRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN makes the view receive the later ACTION_UP; the release
        // toggles without checking where the pointer is, then still passes to the default
        // handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                toggle();
                break;
            case MotionEvent.ACTION_DOWN:
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setChecked(boolean checked) {
        // Same-state calls return early, so the listener fires only on real changes; called
        // directly, this repaints without the animation, and postInvalidate allows calls off the
        // UI thread.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        postInvalidate();
        if (stateListener != null) {
            stateListener.onStateChanged(this, checked);
        }

    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        // Null is rejected, so an existing listener cannot be cleared through this method.
        if (l == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.stateListener = l;
    }

    @Override
    public void toggle() {
        // Ignored while an animation runs; progress is set after setChecked, so the listener
        // already sees the new state before the first animated frame.
        if (progress > 0) {
            return;
        }
        setChecked(!checked);
        progress = 1F;
    }

    /**
     * Writes the checked flag as an int, 1 for checked, after the superclass state; the Parcel
     * constructor reads back in the same order.
     */
    private static final class SavedState extends BaseSavedState {
        private boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            checked = 1 == in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checked ? 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this creator to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Called from setChecked with the new state, only when the state actually changes.
     */
    public interface OnStateChangedListener {
        void onStateChanged(HsSwitchButton v, boolean isOn);
    }
}
