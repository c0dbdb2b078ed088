/*
 * Hosts HsFragment screens in one container and keeps its own back stack instead of the
 * FragmentManager's. currentFragment is the visible fragment, and fragmentStack holds hidden
 * fragments kept for back, newest last. startFragment uses the new fragment's flags to decide
 * whether the current one is hidden and pushed, removed, or removed along with the whole stack.
 * Back presses go first to the current fragment's interceptBack and then to popFragment. The first
 * fragment comes from intent extras or createInitialFragment, and after recreation both fields are
 * rebuilt from the restored fragments.
 */
package com.hs.suite.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hs.suite.R;
import com.hs.suite.ui.widget.HsWindowInsetLayout;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarHelper;

import logging.AppLog;

/**
 * 基础应用，会做如下事情
 * <lp> - 接收Fragment动作请求
 * <lp> - 负责处理Fragment事件
 */
public class HsFragmentActivity extends HsBaseActivity {
    private ContentLayout contentView;
    private HsFragment currentFragment;
    private final List<HsFragment> fragmentStack = new ArrayList<>();

    private int getContainerId() {
        // Used as the content view's ID, as the target of every add, and as the filter when
        // restoring fragments.
        return R.id.hsui_fragment_container;
    }

    /**
     * The class name must name an HsFragment subclass with an accessible no-argument constructor,
     * since newInstance is used. Any failure is logged and yields null, so onCreate falls back to
     * createInitialFragment.
     */
    private HsFragment createFragmentFromIntent(Intent intent) {
        String cls = intent.getStringExtra("ext_fragment_cls");
        Bundle args = intent.getBundleExtra("ext_fragment_arg");

        if (TextUtils.isEmpty(cls)) {
            return null;
        }

        try {
            Class<?> fragmentCls = Class.forName(cls);
            if (!HsFragment.class.isAssignableFrom(fragmentCls)) {
                // 不是HsFragment
                return null;
            }

            HsFragment fragment = (HsFragment) fragmentCls.newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }

            return fragment;
        } catch (Exception e) {
            AppLog.error(e, "getFirstFragmentClsFromIntent error");
            return null;
        }
    }

    //region 处理返回事件
    private boolean handleBack() {
        // With no fragment loaded, back is left to onBackPressed, which finishes the activity.
        if (this.currentFragment == null) {
            // 没有已加载的Fragment
            return false;
        }

        if (this.currentFragment.interceptBack()) {
            // 已被消费
            return true;
        }

        // 处理 Fragment
        return popFragment();
    }

    /**
     * 退出当前Fragment，显示上一个Fragment
     */
    protected final boolean popFragment() {
        HsFragment current = this.currentFragment;
        int stackSize = this.fragmentStack.size();
        FragmentManager mgr = getSupportFragmentManager();

        // With nothing stacked there is no screen to return to, so the activity finishes and false
        // is returned.
        if (current == null || stackSize == 0 || mgr == null) {
            // 没有执行返回操作
            finish();
            return false;
        }

        // The newest stacked fragment becomes visible again.
        HsFragment pre = this.fragmentStack.get(stackSize - 1);

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            HsFragment.AnimationSet animations = current.getAnimations();
            // The set is passed with pop animations first, because removing current and showing
            // pre is a reverse move. Flags 8 or 32 on current skip the animations.
            if (animations != null && !current.hasFlag(40)) {
                transaction.setCustomAnimations(
                        animations.popEnterAnim,
                        animations.popExitAnim,
                        animations.enterAnim,
                        animations.exitAnim);
            }
            transaction
                    .remove(current)
                    .show(pre);

            // Allows popping even after state has been saved, which startFragment refuses to do.
            transaction.commitAllowingStateLoss();

            // The fields change only after a successful commit; on an exception they stay as they
            // were, yet true is still returned.
            this.currentFragment = pre;
            this.fragmentStack.remove(stackSize - 1);
        } catch (Exception e) {
            AppLog.error(e, "popBackStack error");
        }

        return true;
    }
    //endregion

    public void startFragment(HsFragment newFragment) {
        AppLog.info("startFragment: %s", newFragment);
        FragmentManager mgr = getSupportFragmentManager();
        // commit() below is not allowed once state has been saved, so such starts are dropped.
        if (newFragment == null || mgr == null || mgr.isStateSaved()) {
            return;
        }

        if (newFragment.isAdded()) {
            AppLog.warn("fragment has been added");
            return;
        }

        try {
            HsFragment current = this.currentFragment;

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            HsFragment.AnimationSet animations = newFragment.getAnimations();
            // The very first fragment appears without animation, since there is no current one.
            if (current != null && animations != null && !newFragment.hasFlag(40)) {
                transaction.setCustomAnimations(
                        animations.enterAnim,
                        animations.exitAnim,
                        animations.popEnterAnim,
                        animations.popExitAnim);
            }

            if (current != null) {
                // Flag 2 is tested before flag 1, so a fragment with both clears the stack.
                // Example: with A current, starting B with flag 1 hides A and gives the stack [A];
                // starting C with flag 2 then removes A and B and leaves the stack empty.
                if (newFragment.hasFlag(2)) {
                    for (HsFragment old : this.fragmentStack) {
                        transaction.remove(old);
                    }
                    transaction.remove(current);
                    this.fragmentStack.clear();
                } else if (newFragment.hasFlag(1)) {
                    transaction.hide(current);
                    this.fragmentStack.add(current);
                } else {
                    // With neither flag, current is removed and not kept, so back from the new
                    // fragment skips it.
                    transaction.remove(current);
                }
            }

            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(getContainerId(), newFragment);
            }

            transaction.commit();
            // Set after commit, so a failed transaction leaves the previous fragment current.
            this.currentFragment = newFragment;
        } catch (Exception e) {
            AppLog.error(e, "addFragment error");
        }
    }

    @Override
    public void onBackPressed() {
        if (handleBack()) {
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarHelper.setup(this);

        contentView = new ContentLayout(this);
        // The container ID must be set before any fragment transaction targets it.
        contentView.setId(getContainerId());

        setContentView(contentView);

        // A fresh start creates the first fragment; after recreation, the fragment manager has
        // already restored the fragments.
        if (savedInstanceState == null) {
            HsFragment initialFragment = createFragmentFromIntent(getIntent());

            if (initialFragment == null) {
                initialFragment = createInitialFragment();
            }

            if (initialFragment != null) {
                startFragment(initialFragment);
            }
        } else {
            // Restored fragments: the shown one is current, the hidden ones are the stack, oldest
            // first, so back and new fragments act on them as before.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HsFragment && fragment.getId() == getContainerId()) {
                    if (fragment.isHidden()) {
                        this.fragmentStack.add((HsFragment) fragment);
                    } else {
                        this.currentFragment = (HsFragment) fragment;
                    }
                }
            }
        }
    }

    /**
     * Fallback when the intent names no usable fragment; returning null leaves the container
     * empty.
     */
    protected HsFragment createInitialFragment() {
        return null;
    }

    /**
     * A private HsWindowInsetLayout subclass used only as the fragment container.
     */
    private static class ContentLayout extends HsWindowInsetLayout {
        public ContentLayout(Context context) {
            super(context);
        }
    }
}
