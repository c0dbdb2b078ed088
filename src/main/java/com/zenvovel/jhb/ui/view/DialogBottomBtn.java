/*
 * A two-button bar for the bottom of a dialog. It inflates a left and a right text view, lets
 * callers change each one's text and color, and passes taps to a single BtnClickListener. The view
 * itself handles clicks for both buttons and tells them apart by view id. Because onClick calls
 * the listener without a null check, setBtnClick must be called before either button can be
 * tapped.
 */
package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovel.jhb.R;

public class DialogBottomBtn extends RelativeLayout implements View.OnClickListener {
    private TextView leftText;
    private TextView rightText;

    private BtnClickListener btnListener;

    private void initViews() {
        // Because the layout is attached to this view, the returned view is this layout, so the
        // lookups search the whole inflated content.
        View bottomView     = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_bottom_btn, this, true);
        leftText            = bottomView.findViewById(R.id.tv_left);
        rightText           = bottomView.findViewById(R.id.tv_right);
        rightText.setOnClickListener(this::onClick);
        leftText.setOnClickListener(this::onClick);
    }

    /**
     * Null or empty text, or a color of 0, keeps the current value. colorRes is a color resource
     * id, not an ARGB value.
     */
    public void setLeftBtn(String text, int colorRes){
        if (!TextUtils.isEmpty(text)){
            this.leftText.setText(text);
        }
        if (colorRes!=0){
            this.leftText.setTextColor(getResources().getColor(colorRes));
        }
    }

    /**
     * Follows the same keep-current rules as setLeftBtn, applied to the right button.
     */
    public void setRightBtn(String text,int colorRes){
        if (!TextUtils.isEmpty(text)){
            this.rightText.setText(text);
        }
        if (colorRes!=0){
            this.rightText.setTextColor(getResources().getColor(colorRes));
        }
    }

    @Override
    public void onClick(View v) {
        // The view ids of the two buttons decide which listener method runs; any other id falls
        // through and is ignored.
        switch (v.getId()){
            case R.id.tv_left:
                btnListener.onLeftClick();
                break;
            case R.id.tv_right:
                btnListener.onRightClick();
                break;
        }
    }

    public interface BtnClickListener{
        void onLeftClick();
        void onRightClick();
    }

    public void setBtnClick(BtnClickListener btnListener){
        this.btnListener    = btnListener;
    }

    public DialogBottomBtn(Context context) {
        super(context);
        initViews();
    }

    public DialogBottomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DialogBottomBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
