/*
 * Builds a title bar: a FrameLayout holding one RelativeLayout whose height, background and title
 * styling come from HsUiTopBar attributes read once in the constructor. Callers place views
 * through addViewAt, which routes each view to left, right or center placement. Left and right
 * views chain inward from the edges by remembering the id of the last view added on each side, so
 * each new view sits beside the previous one. The title TextView is created lazily on the first
 * getTitleTextView or setTitle call and placed as a centered view. addIconButton derives an icon's
 * vertical padding from the bar height.
 */
package com.hs.suite.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hs.suite.R;
import com.hs.suite.ui.widget.imageview.HsAlphaImageView;
import com.hs.suite.ui.widget.imageview.HsScaleImageView;
import util.DeviceInfo;

public class HsTopBar extends FrameLayout {

    private int bgColor;
    private int titleColor;
    private int titleSize;
    /**
     * Id of the most recently added left view, or 0 before any; the next left view is placed to
     * its right.
     */
    private int leftViewId;
    /**
     * Id of the most recently added right view, or 0 before any; the next right view is placed to
     * its left.
     */
    private int rightViewId;
    /**
     * Bar height in pixels from hsui_topbar_height, 0 if unset; it is the inner layout's fixed
     * height and the basis for icon padding.
     */
    private int height;
    private String title;

    private RelativeLayout barLayout;
    private TextView titleView;

    public HsTopBar(Context context) {
        this(context, null);
    }

    /**
     * Supplies HsUiTopBarStyle as the default style attribute, so theme values apply when the XML
     * sets none.
     */
    public HsTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.HsUiTopBarStyle);
    }

    public HsTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void addCenterView(View view, RelativeLayout.LayoutParams params) {
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        barLayout.addView(view, params);
    }

    /**
     * The first left view hugs the parent's left edge; each later one is laid out to the right of
     * the previous left view with an 8dp gap. alignWithParent makes RelativeLayout use the parent
     * as anchor if the referenced sibling cannot be found.
     */
    private void addLeftView(View view, RelativeLayout.LayoutParams params) {

        if (leftViewId == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, leftViewId);
            params.leftMargin = DeviceInfo.dpToPx(8);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.alignWithParent = true;

        // A freshly generated id is stored so the next left view can anchor to this one; any id
        // the caller set on the view is replaced.
        view.setId(leftViewId = generateViewId());
        barLayout.addView(view, params);
    }


    /**
     * Mirrors addLeftView: the first view goes on the right edge, and later ones go to the left of
     * the previous right view with 8dp spacing.
     */
    private void addRightView(View view, RelativeLayout.LayoutParams params) {

        if (rightViewId == 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, rightViewId);
            params.rightMargin = DeviceInfo.dpToPx(8);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.alignWithParent = true;

        view.setId(rightViewId = generateViewId());
        barLayout.addView(view, params);
    }

    /**
     * Colors default to white and sizes to 0 px. The TypedArray is recycled before the layout is
     * built, and setPaddingHorizontal must run after the barLayout field is assigned, because it
     * pads that layout.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HsUiTopBar, defStyle, 0);
        bgColor = typedArray.getColor(R.styleable.HsUiTopBar_hsui_topbar_bg_color, Color.WHITE);
        titleColor = typedArray.getColor(R.styleable.HsUiTopBar_hsui_topbar_title_text_color, Color.WHITE);
        titleSize = typedArray.getDimensionPixelSize(R.styleable.HsUiTopBar_hsui_topbar_title_text_size, 0);
        height = typedArray.getDimensionPixelSize(R.styleable.HsUiTopBar_hsui_topbar_height, 0);
        typedArray.recycle();

        // The inner layout spans the full width at exactly the attribute height, so children with
        // MATCH_PARENT height fill the bar.
        RelativeLayout barLayout = new RelativeLayout(context);
        barLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(barLayout);
        setBackgroundColor(bgColor);
        this.barLayout = barLayout;
        setPaddingHorizontal(DeviceInfo.dpToPx(14));
    }

    public HsAlphaImageView addIconButton(int iconRes, int padding, int position) {
        HsScaleImageView iv = new HsScaleImageView(getContext());

        // Each side gets half of what remains after the converted padding value is taken from the
        // bar height; for example, a height of 132 px with dpToPx returning 72 gives 30 px above
        // and below.
        int paddingSize = (height - DeviceInfo.dpToPx(padding)) / 2;
        int rightPadding = 50;
        iv.setPadding(0, paddingSize, rightPadding, paddingSize);
        iv.setBackgroundColor(Color.TRANSPARENT);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(iconRes);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Uses the same 1/2/3 position codes as addViewAt; with any other value the icon is
        // returned but never attached.
        addViewAt(iv, layoutParams, position);
        return iv;
    }

    // position: 1 = left, 2 = right, 3 = center
    public void addViewAt(View view, RelativeLayout.LayoutParams params, int position) {

        // A null view or params, or a position other than 1, 2 or 3, is ignored without error.
        if (view != null && params != null) {
            if (position == 1) {
                addLeftView(view, params);
            } else if (position == 2) {
                addRightView(view, params);
            } else if (position == 3) {
                addCenterView(view, params);
            }
        }
    }

    public String getTitle() {
        // Returns an empty string rather than null when no title has been set.
        return title == null ? "" : title;
    }

    public TextView getTitleTextView() {

        // Only the first call creates the view; later calls return the same instance. The text
        // stays on one line, is ellipsized in the middle and uses 60dp side margins to stay clear
        // of the side views. Its size is applied in raw pixels from the attribute.
        if (titleView == null) {
            TextView titleView = new TextView(getContext());
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            int margin = DeviceInfo.dpToPx(60);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            this.titleView = titleView;
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            addViewAt(titleView, params, 3);
        }
        return titleView;
    }

    protected int getTopBarHeightPx() {
        return height;
    }

    protected void setPaddingHorizontal(int padding) {
        // Pads only the inner layout, so the FrameLayout's background color still spans the full
        // width.
        barLayout.setPadding(padding, 0, padding, 0);
    }

    public void setTitle(int titleId) {
        // Resolves the string resource and delegates to setTitle(String), which creates the title
        // view if needed.
        setTitle(getContext().getString(titleId));
    }

    public void setTitle(String title) {
        this.title = title;
        getTitleTextView().setText(title);
    }
}
