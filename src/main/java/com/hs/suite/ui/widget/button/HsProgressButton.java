/*
 * Draws a button that fills from left to right in a progress color for values 0 to 100, with
 * optional animation. animateProgress records start and end times plus start and target values.
 * onDraw interpolates the current value from elapsed time and draws the clipped fill, the border
 * and two-tone text. It then invalidates until the target is reached and notifies the listener.
 * lastProgress carries the last drawn value between frames and serves as the base for the next
 * animation. Styling comes from HsUiProgressButton attributes read once in the constructor.
 */
package com.hs.suite.ui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.hs.suite.R;

public class HsProgressButton extends HsAlphaButton {

    /**
     * Kept so onMeasure can update the corner radius when the radius follows the view size.
     */
    private GradientDrawable background;
    private Paint fillPaint, strokePaint, textPaint;
    private int cornerRadius, borderWidth;
    private Rect textBounds = new Rect();
    private RectF progressRect = new RectF();
    /**
     * True only when no positive radius was given and hsui_isRadiusAdjustBounds is set; in that
     * case the radius becomes half the smaller side at each measure.
     */
    private boolean radiusAdjustBounds = false;
    private int progressColor;
    private int targetProgress;
    /**
     * Progress value from the most recent draw; animations only move forward from it.
     */
    private int lastProgress;
    /**
     * Animation window in elapsedRealtime milliseconds; equal values, such as both 0 after reset
     * or a zero-duration call, make onDraw show targetProgress directly.
     */
    private long startTime, endTime;
    private int startProgress;
    private OnProgressFinishListener progressListener;

    public HsProgressButton(Context context) {
        this(context, null);
    }

    public HsProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HsUiProgressButtonStyle);
    }

    public HsProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressAttributes(context, attrs, defStyleAttr);
        // Turns off the press alpha change inherited from HsAlphaButton.
        setChangeAlphaWhenPress(false);
    }

    private void initProgressAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HsUiProgressButton, defStyleAttr, 0);
        int borderWidth = ta.getDimensionPixelSize(R.styleable.HsUiProgressButton_hsui_border_width, 0);
        boolean radiusAdjustBounds = ta.getBoolean(R.styleable.HsUiProgressButton_hsui_isRadiusAdjustBounds, false);
        int radius = ta.getDimensionPixelSize(R.styleable.HsUiProgressButton_hsui_radius, 0);
        int bgColor = ta.getColor(R.styleable.HsUiProgressButton_hsui_bg_color, 0);
        int progressColor = ta.getColor(R.styleable.HsUiProgressButton_hsui_progress_color, 0);
        int initProgress = ta.getInt(R.styleable.HsUiProgressButton_hsui_progress_level, 0);

        ta.recycle();

        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);

        boolean adjustBounds = false;
        // A positive radius takes precedence: the corners stay fixed and the bound-adjusting flag
        // is ignored.
        if (radius > 0) {
            background.setCornerRadius(radius);
        } else {
            adjustBounds = radiusAdjustBounds;
        }

        this.radiusAdjustBounds = adjustBounds;
        setBackgroundDrawable(background);

        this.borderWidth = borderWidth;
        this.background = background;
        this.progressColor = progressColor;
        this.cornerRadius = radius;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(progressColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(progressColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());

        // The initial value goes through the same checks, so a value outside 0..100 leaves
        // progress at 0.
        setProgress(initProgress);
    }

    private void drawBorder(Canvas canvas, RectF rectF) {

        if (this.borderWidth > 0) {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint);
        }
    }

    /**
     * Clips to the filled fraction of the width and draws the whole rounded rect inside that clip,
     * so the fill keeps its rounded left end; at 40 of 300 px the clip ends at x = 120.
     */
    private void drawProgressFill(Canvas canvas, RectF rectF, int progress) {
        final int mw = getMeasuredWidth(), mh = getMeasuredHeight();
        if (progress == 0) {
            return;
        }
        final int count = canvas.save();
        canvas.clipRect(0, 0, progress * 1f / 100 * mw, mh); // 截断
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
        canvas.restoreToCount(count);
    }

    /**
     * Draws the text twice: first fully in the progress color, then in the normal text color
     * clipped to the filled part, so the text contrasts with both regions.
     */
    private void drawProgressText(Canvas canvas, int progress) {

        final String text = getText() == null ? "" : getText().toString();

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        final int tw = textBounds.width();
        final int th = textBounds.height();

        // Integer division centers the text, so a width of 300 and a text width of 101 give x =
        // 99. The baseline lands half the text height below the vertical center.
        final float x = (getMeasuredWidth() - tw) / 2;
        final float y = (getMeasuredHeight() + th) / 2;

        textPaint.setColor(progressColor);
        canvas.drawText(text, x, y, textPaint);

        textPaint.setColor(getCurrentTextColor());
        final float maxWidth = progress * 1f / 100 * getMeasuredWidth(); // 最大点
        if (maxWidth > x) {
            final int count = canvas.save();
            // The clip stops at the fill edge or slightly past the text's right side (tw × 1.1),
            // whichever is smaller.
            canvas.clipRect(x, 0, Math.min(maxWidth, x + tw * 1.1f), getMeasuredHeight()); // 截断
            canvas.drawText(text, x, y, textPaint);
            canvas.restoreToCount(count);
        }
    }

    private void notifyProgressFinished() {
        if (progressListener != null) {
            progressListener.onFinish();
        }
    }

    public void reset() {
        // Clears all progress and timing without calling the listener, so the next draw shows 0
        // and a later climb to 100 can notify again.
        startTime = endTime = 0;
        startProgress = targetProgress = lastProgress = 0;
        invalidate();
    }

    public void animateProgress(int progress, int animDuration) {

        // Ignores values outside 0..100 and values below the last drawn progress. Because the
        // animation starts from lastProgress, a call made mid-animation continues from the last
        // frame shown.
        if (progress < 0 || progress > 100) {
            return; // 非法进度
        }

        if (progress < lastProgress) {
            return; // 暂不支持动画反向进度条
        }

        startTime = SystemClock.elapsedRealtime();
        endTime = startTime + animDuration;
        startProgress = lastProgress;
        targetProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int progress = this.targetProgress;
        if (endTime - startTime > 0) {
            // Linear interpolation: with start 20, target 80 and 300 of 600 ms elapsed, progress
            // is 20 + 60 × 300 / 600 = 50. The min caps overshoot once time passes endTime.
            progress = startProgress + (int) ((this.targetProgress - startProgress) * 1f
                    * (SystemClock.elapsedRealtime() - startTime) / (endTime - startTime));
            progress = Math.min(targetProgress, progress);
        }
        final int mw = getMeasuredWidth(), mh = getMeasuredHeight();
        // Inset by half the border width so the stroke, which is centered on the rect edge, stays
        // fully inside the view.
        progressRect.set(
                0.5f * borderWidth,
                0.5f * borderWidth,
                mw - 0.5f * borderWidth,
                mh - 0.5f * borderWidth);

        final int count = canvas.save();
        // Offsets by the scroll position so the drawing stays fixed to the view's visible area.
        canvas.translate(getScrollX(), getScrollY());
        drawProgressFill(canvas, progressRect, progress); // 进度条填充
        drawBorder(canvas, progressRect); // 绘制边框
        drawProgressText(canvas, progress); // 按钮文字
        canvas.restoreToCount(count);

        // Redraws until the target is reached. onFinish runs once, on the draw that first reaches
        // 100; later redraws at 100 do not repeat it.
        final boolean finished = progress == 100 && lastProgress < 100;
        lastProgress = progress;
        if (progress < this.targetProgress) {
            invalidate(); // 动画未完成
        } else if (finished) {
            notifyProgressFinished(); // 进度条完成
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int height = getMeasuredHeight();
        final int width = getMeasuredWidth();

        // Runs after measuring so the radius tracks the real size; for example, 300×80 gives a
        // radius of 40.
        if (height > 0 && width > 0 && radiusAdjustBounds) {
            cornerRadius = Math.min(width, height) / 2;
            background.setCornerRadius(cornerRadius);
        }
    }

    /**
     * 进度条完成的监听
     */
    public void setOnProgressListener(OnProgressFinishListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setProgress(int progress) {
        // Jumps straight to the value without animation, but is still ignored if the value is
        // below the last drawn progress.
        animateProgress(progress, 0);
    }

    public interface OnProgressFinishListener {
        void onFinish();
    }
}
