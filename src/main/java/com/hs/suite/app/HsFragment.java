/*
 * Base fragment whose layout is inflated into a WrapperLayout and handed to subclasses through
 * getLayoutResId and bindContent. Its flags tell HsFragmentActivity how to stack it and whether
 * the host should be immersive, and its AnimationSet supplies the transaction animations. Show and
 * hide events arrive through onHiddenChanged and are forwarded to childFragment when one is set.
 * Showing and resuming both re-apply the immersive flag to the host.
 */
package com.hs.suite.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hs.suite.R;

import logging.AppLog;

/**
 * 拓展Fragment的功能，提供以下功能：
 * <li> - FragmentActivity card模式
 * <li> - 返回事件处理分发
 */
public abstract class HsFragment extends Fragment {
    private HsFragment childFragment;
    private int flags;
    /**
     * Defaults to the slide set; the activity reads it through getAnimations when adding or
     * popping this fragment.
     */
    private AnimationSet animations = slideAnimations;

    /**
     * 右滑动画
     */
    protected final static AnimationSet slideAnimations = new AnimationSet(
            R.anim.hsui_frag_slide_in_right,
            R.anim.hsui_frag_slide_out_left,
            R.anim.hsui_frag_slide_in_left,
            R.anim.hsui_frag_slide_out_right
    );

    // 淡出淡入
    protected final static AnimationSet fadeAnimations = new AnimationSet(
            R.anim.hsui_frag_fade_in,
            R.anim.hsui_frag_fade_out,
            R.anim.hsui_frag_fade_in,
            R.anim.hsui_frag_fade_out
    );

    /**
     * Returns null while the fragment is not attached.
     */
    public final HsFragmentActivity getHsActivity() {
        return (HsFragmentActivity) getActivity();
    }

    public AnimationSet getAnimations() {
        return this.animations;
    }

    /**
     * Sets the start flags: 1 keeps the current fragment for back, 2 clears the stack, 16 immersive.
     */
    protected void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 是否包含指定标志
     *
     * @param flags 待检测标志
     */
    public boolean hasFlag(int flags) {
        // True when any bit of the argument is set, so hasFlag(40) holds when either 8 or 32 is
        // set.
        return (flags & this.flags) != 0;
    }


    /**
     * 分发Hide事件
     */
    public void dispatchHide() {
        AppLog.debug("onHide: %s", this);
        if (childFragment != null) {
            this.childFragment.dispatchHide();
        }
    }

    /**
     * 分发Show事件
     */
    public void dispatchShow() {
        AppLog.debug("onShow: %s", this);
        // The fragment that becomes visible decides the host's immersive state.
        syncImmersive();
        if (childFragment != null) {
            childFragment.dispatchShow();
        }
    }

    /**
     * 内部Fragment事件回调，当返回时执行
     *
     * @return true:消费事件，后续不再分发处理
     */
    protected boolean interceptBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("onCreate: %s", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug("onStop: %s", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("onPause: %s", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        syncImmersive();
        AppLog.debug("onResume: %s", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("onDestroy: %s", this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.debug("onCreateView: %s", this);
        // bindContent receives the wrapper rather than the inflated layout itself, and the wrapper
        // is what the fragment manager attaches.
        WrapperLayout wrapper = WrapperLayout.inflate(getContext(), getLayoutResId());
        bindContent(wrapper);
        return wrapper;
    }

    protected abstract int getLayoutResId();

    protected abstract void bindContent(View view);

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Driven by the show and hide calls in HsFragmentActivity's transactions.
        if (hidden) {
            dispatchHide();
        } else {
            dispatchShow();
        }
    }

    private void syncImmersive() {
        // 标志16决定宿主Activity是否进入沉浸模式
        boolean immersive = hasFlag(16);
        if (getHsActivity() != null) {
            getHsActivity().setImmersiveMode(immersive);
        }
    }

    /**
     * Four animation resource IDs, in the order FragmentTransaction.setCustomAnimations takes
     * them: enter, exit, pop enter, pop exit.
     */
    public static final class AnimationSet {
        public final int enterAnim;
        public final int exitAnim;
        public final int popEnterAnim;
        public final int popExitAnim;

        public AnimationSet(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }
}
