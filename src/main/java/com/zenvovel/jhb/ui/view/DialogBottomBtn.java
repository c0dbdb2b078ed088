package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Bottom bar with a left and a right button. Both clicks are forwarded to a BtnClickListener.
 */
public class DialogBottomBtn extends RelativeLayout implements View.OnClickListener {
    private TextView leftText;
    private TextView rightText;

    private BtnClickListener btnListener;

    private void initViews() {
        // Attached directly to this view, so the layout's root parameters are kept.
        View bottomView     = LayoutInflater.from(getContext()).inflate(2131361841, this, true);
        leftText            = bottomView.findViewById(2131165493);
        rightText           = bottomView.findViewById(2131165494);
        rightText.setOnClickListener(this::onClick);
        leftText.setOnClickListener(this::onClick);
    }

    /**
     * Null or empty text, or a color of 0, keeps the current value. textcolor is a color resource
     * id, not an ARGB value.
     */
    public void setLeftBtn(String text, int textcolor){
        if (!TextUtils.isEmpty(text)){
            this.leftText.setText(text);
        }
        if (textcolor!=0){
            this.leftText.setTextColor(getResources().getColor(textcolor));
        }
    }

    public void setRightBtn(String text,int textcolor){
        if (!TextUtils.isEmpty(text)){
            this.rightText.setText(text);
        }
        if (textcolor!=0){
            this.rightText.setTextColor(getResources().getColor(textcolor));
        }
    }

    @Override
    public void onClick(View v) {
        // Requires setBtnClick to have been called before the first tap. The case ids must match
        // the ones looked up in initViews.
        switch (v.getId()){
            case 2131165493:
                btnListener.onLeftClick();
                break;
            case 2131165494:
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
