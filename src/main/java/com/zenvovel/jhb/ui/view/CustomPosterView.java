/*
 * A poster view with a banner image and a countdown label, inflated from a layout; the banner
 * comes from the application's config. One listener, set through setCountDownClick, is shared by
 * the label tap, the banner tap and the final countdown tick. Each of these cancels the timer
 * before calling the listener, and does nothing while no listener is set. Construction only loads
 * the banner; the host has to call startCountDown to begin counting.
 */
package com.zenvovel.jhb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseApplication;
import com.bumptech.glide.Glide;

import app.util.CountdownTimer;

public class CustomPosterView extends RelativeLayout {
    private ImageView bannerView;
    private TextView countDownText;
    private CountdownTimer countDownTimer = new CountdownTimer();
    CountDownListener countDownListener;

    public CustomPosterView(Context context) {
        super(context);
        initView();
    }

    public CustomPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CustomPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with a null root, so the layout_ attributes on the layout's root are not
        // applied; addView then gives it this layout's default params.
        View view   = LayoutInflater.from(getContext()).inflate(R.layout.layout_poster, null);
        addView(view);
        bannerView  = view.findViewById(R.id.iv_banner);
        countDownText   = view.findViewById(R.id.tv_count_down);
        ImageView closeImage= view.findViewById(R.id.iv_close);
        loadBanner();

        countDownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownListener!=null){
                    countDownTimer.cancel();
                    countDownListener.onSkip();
                }
            }
        });

        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownListener!=null){
                    countDownTimer.cancel();
                    countDownListener.onBannerClick();
                }
            }
        });
    }

    public void loadBanner(){
        Glide.with(getContext())
                .load(BaseApplication.config.bannerImage)
                .into(bannerView);
    }

    public void startCountDown(){
        // The timer is started with 4. Each tick shows the value it reports after the fixed label
        // prefix, and a tick that reports 0 ends the poster through onSkip.
        countDownTimer.start(getContext(), 4, new CountdownTimer.TickListener() {
            @Override
            public void onTick(int remainSecond) {
                countDownText.setText("跳过 " + remainSecond);
                // If no listener is set when the count reaches 0, the label just shows 0, and
                // nothing here cancels the timer or reports anything.
                if (remainSecond==0){
                    if (countDownListener!=null){
                        countDownTimer.cancel();
                        countDownListener.onSkip();
                    }
                }
            }
        });
    }

    public void setCountDownClick(CountDownListener listener){
        this.countDownListener  = listener;
    }

    /**
     * onSkip covers both a tap on the countdown label and the countdown reaching zero;
     * onBannerClick covers only a tap on the banner.
     */
    public interface CountDownListener{
        void onSkip();
        void onBannerClick();
    }

}
