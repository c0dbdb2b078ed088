/*
 * Base for themed dialogs whose subclasses supply a layout resource and bind its views. The type
 * chooses a theme at construction; onCreate then makes the window full width with wrapped height,
 * applies the stored gravity, wraps the subclass layout in a shared container and hands that
 * container to onBindView. show does nothing when the owning activity is destroyed or finishing.
 */
package com.hs.suite.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatDialog;

import com.hs.suite.R;

public abstract class HsBaseDialog extends AppCompatDialog {
    private static final int DEFAULT_GRAVITY = Gravity.CENTER;

    public static final int DIALOG_TYPE_ALERT = 1;
    public static final int DIALOG_TYPE_TOAST = 2;
    public static final int DIALOG_TYPE_BOTTOM = 3;

    private static final int DEFAULT_TYPE = DIALOG_TYPE_ALERT;
    private static final int DEFAULT_BOTTOM_TYPE = DIALOG_TYPE_BOTTOM;

    public HsBaseDialog(Context context) {
        this(context, DEFAULT_TYPE);
    }

    public HsBaseDialog(Context context, int type) {
        // The theme lookup is static because it runs as an argument to the superclass constructor,
        // before this object exists.
        super(context, parseThemeResId(type));
        // getContext() is a theme wrapper, so show() checks the owner activity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setGravity(DEFAULT_GRAVITY);
    }

    /**
     * Any unknown type value falls back to the bottom dialog theme, the same as
     * DIALOG_TYPE_BOTTOM.
     */
    private static int parseThemeResId(int type) {
        switch (type) {
            case DIALOG_TYPE_ALERT:
                return R.style.HsUi_AlertDialog;
            case DIALOG_TYPE_TOAST:
                return R.style.HsUi_ToastDialog;
            case DIALOG_TYPE_BOTTOM:
                return R.style.HsUi_BottomDialog;
            default:
                return R.style.HsUi_BottomDialog;
        }
    }



    protected abstract int getLayoutResId();

    protected abstract void onBindView(View view);


    /**
     * 设置对话框的位置
     */
    public void setGravity(int gravity) {
        // Read only in onCreate, so a value takes effect when set before the dialog is first
        // created.
        mGravity = gravity;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @RequiresApi(api = 17)
    public void show() {
        Activity activity = getOwnerActivity();
        if (activity != null) {
            // Showing over a destroyed or finishing activity is skipped; isDestroyed needs API 17,
            // hence the annotation. With no owner activity the checks are bypassed.
            if (activity.isDestroyed()) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
        }
        super.show();
    }

    /**
     * Window gravity, set to centre by the constructor.
     */
    private int mGravity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        // Clearing the decor padding lets the content span the whole window width set below.
        decorView.setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = mGravity;
        window.setAttributes(attributes);

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The container is inflated without a parent, the subclass layout is added as its child,
        // and the container is what onBindView receives.
        ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.hsui_dialog_container, null);
        layoutInflater.inflate(getLayoutResId(), container);

        // Explicit params keep the container full width with wrapped height inside the window.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(container, params);

        // custom view
        onBindView(container);
    }
}
