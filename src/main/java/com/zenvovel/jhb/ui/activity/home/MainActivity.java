/*
 * Hosts five web pages in one container, switched by a bottom tab bar. Each tab's WebFragment is
 * created the first time it is chosen, using the address at tabUrls[tab − 1]; after that it is
 * only hidden or shown, so its page stays loaded. Every switch goes through showTab, which hides
 * all existing fragments and then shows or adds the chosen one in a single transaction. On
 * recreation, onCreate removes the restored WebFragments before initTabs runs. The fields start
 * out null, so without that removal the new fragments would be added on top of the restored ones.
 */
package com.zenvovel.jhb.ui.activity.home;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseActivity;
import com.hs.suite.ui.widget.navigation.BottomNavTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    @BindView(R.id.bottom_tab)
    BottomNavTabView bottomTab;
    /**
     * Each fragment field stays null until its tab is first shown. hideAllFragments skips the null
     * ones, and showTab uses null to decide whether to add a fragment or just show it.
     */
    private FragmentManager fragmentManager;
    private WebFragment fragmentHome;
    private WebFragment fragmentCategory;
    private WebFragment fragmentLive;
    private WebFragment fragmentCart;
    private WebFragment fragmentMine;
    /**
     * Tab numbers run from 1, so showTab reads tabUrls[position - 1]. For example, tab 3 loads
     * tabUrls[2]. The order here must match the order of the tab items in initTabs.
     */
    private String[] tabUrls = new String[]{
            "https://blog.csdn.net",
            "https://youzan.github.io/vant/#/zh-CN/tabbar",
            "https://www.jianshu.com/p/0915d576b591",
            "http://oa.vendor.example/",
            "http://pc.vendor.example/"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Restored tab pages are not kept (their addresses are not saved): drop them, so the
            // tabs start anew and no old page stays under the new ones.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof WebFragment) {
                    transaction.remove(fragment);
                }
            }
            // commitNow applies the removals at once, so they finish before initTabs adds the
            // first new fragment in a later transaction.
            transaction.commitNow();
        }
        initTabs();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved state is deliberately not restored
    }

    private void initTabs() {

        // The numbers 1 to 5 given to these items are the values that showTab switches on.
        List<BottomNavTabView.TabItem> tabs = new ArrayList<>(5);

        tabs.add(new BottomNavTabView.TabItem(
                1, "首页",
                R.drawable.ic_tab_icon_primary,
                R.drawable.ic_tab_icon_secondary
        ));

        tabs.add(new BottomNavTabView.TabItem(
                2, "分类",
                R.drawable.ic_tab_icon_primary,
                R.drawable.ic_tab_icon_secondary
        ));

        tabs.add(new BottomNavTabView.TabItem(
                3, "直播",
                R.drawable.ic_tab_icon_primary,
                R.drawable.ic_tab_icon_secondary
        ));

        tabs.add(new BottomNavTabView.TabItem(
                4, "购物车",
                R.drawable.ic_tab_icon_primary,
                R.drawable.ic_tab_icon_secondary
        ));

        tabs.add(new BottomNavTabView.TabItem(
                5, "我的",
                R.drawable.ic_tab_icon_primary,
                R.drawable.ic_tab_icon_secondary
        ));

        bottomTab.setTabList(tabs);
        bottomTab.setOnItemSelectedListener(new BottomNavTabView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                showTab(index);
            }
        });
        // The first tab is shown directly. If selectTab also notifies the listener, the second
        // showTab(1) finds fragmentHome already set and only shows it again, so no duplicate is
        // added.
        bottomTab.selectTab(1);
        showTab(1);
    }

    /**
     * This only queues hide operations on the caller's transaction. Nothing takes effect until
     * showTab commits it.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (fragmentHome != null) {
            transaction.hide(fragmentHome);
        }
        if (fragmentCategory != null) {
            transaction.hide(fragmentCategory);
        }
        if (fragmentLive != null) {
            transaction.hide(fragmentLive);
        }
        if (fragmentCart != null) {
            transaction.hide(fragmentCart);
        }
        if (fragmentMine != null) {
            transaction.hide(fragmentMine);
        }
    }

    /**
     * Any position outside 1 to 5 matches no case, so the transaction hides every fragment and
     * shows none.
     */
    private void showTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);
        switch (position) {
            case 1:
                if (fragmentHome != null) {
                    transaction.show(fragmentHome);
                } else {
                    // setUrl runs before the fragment is added, because WebFragment reads its
                    // address only once, when its view is built.
                    fragmentHome = new WebFragment();
                    fragmentHome.setUrl(tabUrls[position - 1]);
                    // The field is assigned before the asynchronous commit. A quick second tap on
                    // the same tab therefore sees it as non-null and shows it instead of adding it
                    // again.
                    transaction.add(R.id.fragment_container, fragmentHome).show(fragmentHome);
                }
                break;
            case 2:
                if (fragmentCategory != null) {
                    transaction.show(fragmentCategory);
                } else {
                    fragmentCategory = new WebFragment();
                    fragmentCategory.setUrl(tabUrls[position - 1]);
                    transaction.add(R.id.fragment_container, fragmentCategory).show(fragmentCategory);
                }
                break;
            case 3:
                if (fragmentLive != null) {
                    transaction.show(fragmentLive);
                } else {
                    fragmentLive = new WebFragment();
                    fragmentLive.setUrl(tabUrls[position - 1]);
                    transaction.add(R.id.fragment_container, fragmentLive).show(fragmentLive);
                }
                break;
            case 4:
                if (fragmentCart != null) {
                    transaction.show(fragmentCart);
                } else {
                    fragmentCart = new WebFragment();
                    fragmentCart.setUrl(tabUrls[position - 1]);
                    transaction.add(R.id.fragment_container, fragmentCart).show(fragmentCart);
                }
                break;
            case 5:
                if (fragmentMine != null) {
                    transaction.show(fragmentMine);
                } else {
                    fragmentMine = new WebFragment();
                    fragmentMine.setUrl(tabUrls[position - 1]);
                    transaction.add(R.id.fragment_container, fragmentMine).show(fragmentMine);
                }
                break;
        }
        // A plain commit runs later on the main thread, unlike the commitNow used in onCreate.
        transaction.commit();
    }

}
