/*
 * Consent dialog that lists four permission notes and links three agreement pages in its detail
 * text. The user cannot cancel it. Agreeing records consent through UserStore and calls
 * SplashActivity.onAgreed. If notifications are already enabled, it also starts LoadingActivity
 * and finishes the host. Otherwise it leaves the host open and shows a notification prompt. The
 * dialog context and the activity used for navigation and callbacks are passed separately.
 */
package com.zenvovel.jhb.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.http.R;
import com.zenvovel.jhb.bean.JurisdictionBean;
import com.zenvovel.jhb.ui.activity.SplashActivity;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.view.JurisdictionItem;
import com.hs.suite.ui.widget.button.HsRoundButton;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import user.UserStore;

import app.util.WebNavigator;

import java.util.ArrayList;
import java.util.List;

public class ComplianceDialog extends HsBaseDialog {
    private HsRoundButton agreeButton;
    private TextView detailText, contactText;
    private JurisdictionItem jurisdictionItem;

    private Activity activity;

    /**
     * activity must be a SplashActivity, since the agree handler casts it; it is also the starting
     * point for every page the dialog opens.
     */
    public ComplianceDialog(Context context,Activity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * The four permission notes are shown in this order: phone, call, camera, location.
     */
    private void loadJurisdictions() {
        List<JurisdictionBean> jurisdictions = new ArrayList<>();
        JurisdictionBean phone = new JurisdictionBean(R.drawable.ic_permission_phone, "为了保证您账号登录安全，需要您授权获取手机号信息权限");
        JurisdictionBean call =  new JurisdictionBean(R.drawable.ic_permission_call, "为便于您拨打客服电话，需要您授权通话权限");
        JurisdictionBean image =  new JurisdictionBean(R.drawable.ic_permission_camera, "为便于您在商城上传照片信息，需要您授权相机权限");
        JurisdictionBean location =  new JurisdictionBean(R.drawable.ic_permission_location, "为便于您录入店铺及收货地址，需要您授权位置信息权限");
        jurisdictions.add(phone);
        jurisdictions.add(call);
        jurisdictions.add(image);
        jurisdictions.add(location);
        jurisdictionItem.setData(jurisdictions);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_compliance;
    }

    @Override
    protected void onBindView(View view) {
        jurisdictionItem = view.findViewById(R.id.ji_jurisdiction);
        detailText = view.findViewById(R.id.tv_detail);
        contactText = view.findViewById(R.id.tv_contact);
        agreeButton = view.findViewById(R.id.rbt_agree);

        // Must follow the findViewById calls, because it fills jurisdictionItem.
        loadJurisdictions();
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(getContext());
                // When notifications are off, consent is still recorded, but the host is not
                // finished and LoadingActivity is not started. onAgreed runs right after the
                // NotifyPermissionDialog is shown, without waiting for it.
                if (!notificationManagerCompat.areNotificationsEnabled()){
                    // Below API 17 the prompt is skipped and only the consent steps below run.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                        NotifyPermissionDialog notifyPermissionDialog = new NotifyPermissionDialog(activity, activity);
                        notifyPermissionDialog.show();

                    }//通知未开启时提示开启
                    UserStore.markAgreed();
                    SplashActivity splashActivity = (SplashActivity) activity;
                    if (splashActivity != null) {
                        splashActivity.onAgreed();
                    }
                }else {
                    UserStore.markAgreed();
                    SplashActivity splashActivity = (SplashActivity) activity;
                    if (splashActivity != null) {
                        splashActivity.onAgreed();
                    }
                    // Only this branch leaves the host directly: LoadingActivity is started after
                    // onAgreed, and then the host finishes.
                    activity.startActivity(new Intent(activity,LoadingActivity.class));
                    activity.finish();
                }

            }
        });
        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before the login page opens; the dialog itself is not
                // dismissed here.
                AkUserManager.setIsGetInfo(false);
                WebNavigator.openLogin(activity,1,true,true);
            }
        });
        SpannableStringBuilder styleText = new SpannableStringBuilder();
        // Span offsets are character indices into this text. 9–18 covers 《本平台用户协议》 including both
        // brackets, 18–24 covers 《隐私政策》, and 24–32 covers 《技术服务协议》, ending at the text length of
        // 32. Editing the wording means recounting all three.
        styleText.append("更多详情，敬请查阅《本平台用户协议》《隐私政策》《技术服务协议》");
        //设置多种点击事件（点击后出现相应跳转页面）
        styleText.setSpan(new UserAgreementSpan(), 9, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      //用户协议 点击查看
        styleText.setSpan(new PrivacyAgreementSpan(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);      //隐私政策
        styleText.setSpan(new ServicesAgreementSpan(), 24, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        //技术服务协议
        // Without LinkMovementMethod the TextView draws the spans but ignores taps on them.
        detailText.setMovementMethod(LinkMovementMethod.getInstance());

        detailText.setText(styleText);

        // Back presses and outside taps are both blocked. Within this dialog, only the agree
        // button dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

            Log.d("TextClick", "用户协议");

            WebNavigator.openExternalUrl(activity, "https://shop.example/userAgreement");
        }

        //可以绘制文本的特征，比如是否有下划线等
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Only the colour is set and super is not called, so ClickableSpan's default underline
            // is not applied; the two spans below do the same.
            ds.setColor(getContext().getResources().getColor(R.color.agreement_link));
        }
    }

    private class PrivacyAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            WebNavigator.openExternalUrl(activity, "https://shop.example/privacyAgreement");
        }

        //可以绘制文本的特征，比如是否有下划线等
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.agreement_link));
        }
    }

    private class ServicesAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            WebNavigator.openExternalUrl(activity, "https://shop.example/servicesAgreement");
        }

        //可以绘制文本的特征，比如是否有下划线等
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getContext().getResources().getColor(R.color.agreement_link));
        }
    }


}
