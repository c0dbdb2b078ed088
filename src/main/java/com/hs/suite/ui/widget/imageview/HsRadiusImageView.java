/*
 * Draws its image as a rounded rectangle or circle by turning the drawable into a bitmap, wrapping
 * it in a clamped BitmapShader and scaling that shader to cover the view, with an optional stroked
 * border and a pressed tint. setImageDrawable and setImageURI rebuild the shader through
 * updateShader, which marks the matrix stale; onDraw rebuilds the matrix when the size changed or
 * the mark is set, then fills the shape and strokes the border on top. Attributes also give a
 * height-to-width ratio used while measuring, and a coloured background drawn with the same corner
 * radius.
 */
package com.hs.suite.ui.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hs.suite.R;

public class HsRadiusImageView extends AppCompatImageView {
    private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;


    // constructor

    public HsRadiusImageView(Context context) {
        this(context, null);
    }

    public HsRadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HsUiRadiusImageViewStyle);
    }

    public HsRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    // attributes
    private int backgroundColor;
    private int borderColor;
    private int borderColorPressed;
    /**
     * Stroke width in pixels; the drawing rect is inset by half of it so the centred stroke stays
     * inside the view.
     */
    private int borderWidth;
    /**
     * Pressed tint; when not transparent it becomes a DARKEN colour filter that drawContent uses
     * while pressed.
     */
    private int maskPressedColor;

    private int cornerRadius;
    private boolean isCircle = false;

    /**
     * Height as a multiple of width, used by onMeasure only when positive; 0 turns it off.
     */
    private float heightScaleWidth;

    private Paint borderPaint;

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // borderPaint
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // matrix
        matrix = new Matrix();

        // get attributes form:
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HsUiRadiusImageView, defStyleAttr, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.HsUiRadiusImageView_hsui_border_width, 0);
        borderColor = a.getColor(R.styleable.HsUiRadiusImageView_hsui_border_color, Color.GRAY);
        // The pressed border colour defaults to the normal one, so without that attribute pressing
        // leaves the border unchanged.
        borderColorPressed = a.getColor(R.styleable.HsUiRadiusImageView_hsui_border_color_pressed, borderColor);
        maskPressedColor = a.getColor(R.styleable.HsUiRadiusImageView_hsui_mask_pressed_color, Color.TRANSPARENT);
        backgroundColor = a.getColor(R.styleable.HsUiRadiusImageView_hsui_bg_color, Color.TRANSPARENT);
        isCircle = a.getBoolean(R.styleable.HsUiRadiusImageView_hsui_isCircle, false);
        heightScaleWidth = a.getFloat(R.styleable.HsUiRadiusImageView_hsui_height_scale_width, 0);
        int defaultRadius = a.getDimensionPixelSize(R.styleable.HsUiRadiusImageView_hsui_radius, 0);

        a.recycle();

        // The radius rounds the content; a coloured hsui_bg_color also gets a background of that
        // shape.
        setCornerRadius(defaultRadius);
        if (maskPressedColor != Color.TRANSPARENT) {
            colorFilter = new PorterDuffColorFilter(maskPressedColor, PorterDuff.Mode.DARKEN);
        }
    }

    /**
     * shader and fillPaint are set together in updateShader; bitmap holds the last source,
     * compared by reference to skip rebuilds.
     */
    private BitmapShader shader;
    private RectF contentRect = new RectF();
    private Paint fillPaint;

    private Bitmap bitmap;
    /**
     * Size the matrix was last built for; onDraw compares the current size with it.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean shaderNeedsUpdate = false;
    private Matrix matrix;

    /**
     * A reference match with the stored bitmap returns early; getBitmap returns the same object
     * for an unscaled BitmapDrawable, but a new one for upscaled or non-bitmap drawables, so those
     * always rebuild.
     */
    private void updateShader() {
        Bitmap bitmap = getBitmap();
        if (bitmap == this.bitmap) {
            return;
        }
        this.bitmap = bitmap;
        // A null bitmap clears the shader, after which onDraw draws only the border.
        if (this.bitmap == null) {
            shader = null;
            invalidate();
            return;
        }
        this.shaderNeedsUpdate = true;
        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
        }
        fillPaint.setShader(shader);
        // The matrix is not built here; shaderNeedsUpdate makes onDraw build it on the next frame.
        requestLayout();
        invalidate();
    }

    private void updateMatrix() {
        matrix.reset();
        shaderNeedsUpdate = false;
        if (shader != null && bitmap != null) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            // With a 200 x 100 bitmap in a 100 x 100 view the scales are 0.5 and 1; the larger, 1,
            // keeps both sides covering the view, and dx = -(200 - 100) / 2 = -50 crops equal
            // parts left and right.
            float scaleX = viewWidth / bitmapWidth;
            float scaleY = viewHeight / bitmapHeight;
            // scale to cover the view, then center
            scaleX = Math.max(scaleX, scaleY);
            scaleY = scaleX;
            matrix.setScale(scaleX, scaleY);
            float dx = -((scaleX * bitmapWidth) - viewWidth) / 2f;
            float dy = -((scaleY * bitmapHeight) - viewHeight) / 2f;
            matrix.postTranslate(dx, dy);
            shader.setLocalMatrix(matrix);
            fillPaint.setShader(shader);
        }
    }

    private Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();

            if (bitmap == null) {
                return null;
            }

            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();

            // Zero-sized bitmaps return null, which also keeps the scale below from dividing by
            // zero.
            if (bitmapWidth == 0.0f || bitmapHeight == 0.0f) {
                return null;
            }

            // A bitmap smaller than the minimum size is upscaled until both sides reach it: 50 x
            // 40 with minimum 100 x 100 gives scale max(2, 2.5) = 2.5 and a 125 x 100 copy; at
            // scale 1 or below the original is returned.
            float scale = Math.max(getMinimumWidth() / bitmapWidth, getMinimumHeight() / bitmapHeight);
            if (scale > 1f) {
                final Matrix drawableMatrix = new Matrix();
                drawableMatrix.postScale(scale, scale);
                return Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, drawableMatrix, false);
            } else {
                return bitmap;
            }
        }
        try {
            Bitmap bitmap;
            // A ColorDrawable is rendered into a 2 x 2 bitmap, which the clamped shader spreads
            // over the whole shape; other drawables are rendered at their intrinsic size.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setCornerRadius(int radius) {
        // Applies only with a radius different from the current one; the background changes only
        // when it is coloured. Since cornerRadius starts at 0, a radius of 0 never changes it.
        if (cornerRadius != radius) {
            this.cornerRadius = radius;
            if (backgroundColor != Color.TRANSPARENT) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(this.backgroundColor);
                gradientDrawable.setCornerRadius(cornerRadius);
                setBackground(gradientDrawable);
            }
        }
    }

    /**
     * Pressed filter; null when maskPressedColor is transparent, in which case drawContent clears
     * the paint's filter while pressed.
     */
    private ColorFilter colorFilter;

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // Inset by half the border width on each side so the stroke ends at the view edge: a 4 px
        // border in a 100 x 100 view gives the rect (2, 2, 98, 98).
        contentRect.set(borderWidth * 0.5f, borderWidth * 0.5f, width - borderWidth * 0.5f, height - borderWidth * 0.5f);

        if (bitmap == null || shader == null) {
            drawBorder(canvas, contentRect);
            return;
        }

        // The matrix is rebuilt only when the size differs from the last build or updateShader
        // marked it stale.
        if (viewWidth != width || viewHeight != height || shaderNeedsUpdate) {
            viewWidth = width;
            viewHeight = height;
            updateMatrix();
        }

        drawContent(canvas, contentRect);
        drawBorder(canvas, contentRect);
    }

    private void drawContent(Canvas canvas, RectF contentRect) {
        // While pressed, the mask filter replaces any filter set on the view through
        // setColorFilter.
        fillPaint.setColorFilter(isPressed() ? colorFilter : getColorFilter());
        if (isCircle) {
            // Centred in the rect, with half its smaller side, truncated. A 96x60 rect at (2, 2)
            // gives radius 30 at (50, 32).
            float radius = (int) (Math.min(contentRect.width(), contentRect.height()) / 2);
            canvas.drawCircle(contentRect.centerX(), contentRect.centerY(), radius, fillPaint);
        } else {
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, fillPaint);
        }
    }

    private void drawBorder(Canvas canvas, RectF borderRect) {
        if (borderWidth <= 0) {
            return;
        }
        // Drawn over the content along the same rect and shape, in the pressed colour while
        // pressed.
        borderPaint.setColor(isPressed() ? borderColorPressed : borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        if (isCircle) {
            float radius = (int) (Math.min(borderRect.width(), borderRect.height()) / 2);
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), radius, borderPaint);
        } else {
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // handle the ratio of height/width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only with a positive ratio, a known width and an AT_MOST height do both sides become
        // exact: width 300 with ratio 0.5 forces 300 x 150.
        if (heightScaleWidth > 0 && width > 0 && heightMode == MeasureSpec.AT_MOST
                && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            // decide by width
            float desiredHeight = width * heightScaleWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) desiredHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        // For circles the corner radius follows half the smaller measured side, so a coloured
        // background also becomes round.
        if (isCircle) {
            int radius = Math.min(h, w) / 2;
            setCornerRadius(radius);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Both image setters rebuild the shader after the superclass stores the drawable, because
        // getBitmap reads it back through getDrawable.
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateShader();
    }

}
