/*
 * Inflates a login layout into this RelativeLayout and turns taps on its phone row or account row
 * into a call on one static GoWebPage callback. The call passes login type 1 or 2 plus the current
 * isShowWebLookLook flag. Every constructor runs initView, so the two rows are wired as soon as
 * the view exists. Because the callback is static, the one listener set through setGoWebPage
 * serves all LoginView instances and stays until it is replaced.
 */
package com.zenvovel.third.shanyan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvovel.third.R;

public class LoginView extends RelativeLayout implements View.OnClickListener {

    public static final int phoneLogin = 1;
    public static final int accountLogin = 2;

    LinearLayout mLlPhone;
    LinearLayout mLLAccount;
    /**
     * Defaults to false, and a tap reads the value current at that moment, so setShowWebLookLook
     * must run before the tap for a new value to reach the callback.
     */
    private boolean isShowWebLookLook;

    public LoginView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // With attachToRoot true the inflated children are added to this view, so the lookups
        // below search this layout's own rows.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_login_view, this, true);
        mLlPhone = inflate.findViewById(R.id.ll_phone);
        mLLAccount = inflate.findViewById(R.id.ll_account);
        mLlPhone.setOnClickListener(this);
        mLLAccount.setOnClickListener(this);
    }


    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

    }

    public static GoWebPage goWebPage;

    public interface GoWebPage {
        void goWebPage(int loginType, boolean isShowWebLookLook);

    }

    public static void setGoWebPage(GoWebPage goWebPage) {
        LoginView.goWebPage = goWebPage;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps on either row do nothing.
        int id = v.getId();
        if (id == R.id.ll_phone) {
            if (goWebPage !=null) goWebPage.goWebPage(LoginView.phoneLogin, isShowWebLookLook);
        } else if (id == R.id.ll_account) {
            if (goWebPage !=null)  goWebPage.goWebPage(LoginView.accountLogin, isShowWebLookLook);
        }
    }

    public void setShowWebLookLook(boolean showWebLookLook) {
        isShowWebLookLook = showWebLookLook;
    }
}
