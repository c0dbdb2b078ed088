/*
 * Builds a horizontal tab bar from TabItem records and keeps one selected id that decides each
 * tab's icon and title colour. setTabList rebuilds every tab view, storing items and views in two
 * parallel lists, then calls refresh. Both selectTab and taps set selectedId and call refresh, but
 * only a tap reaches the listener. The click handler reads the listener field when it runs, so the
 * listener may be set before or after the tabs.
 */
package com.hs.suite.ui.widget.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tabs, each an icon over a title. selectTab only highlights a tab; a tap on
 * another tab highlights it and tells the listener its id.
 */
public class BottomNavTabView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFE53935;
    private static final int COLOR_NORMAL = Color.GRAY;

    private final List<TabItem> tabs = new ArrayList<>();
    private final List<LinearLayout> tabViews = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Stays -1 until selectTab or a tap sets it; while no tab has this id, refresh shows every tab
     * unselected.
     */
    private int selectedId = -1;

    public BottomNavTabView(Context context) {
        this(context, null);
    }

    public BottomNavTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces all tabs but keeps selectedId, so a selected id that is also in the new list stays
     * highlighted.
     */
    public void setTabList(List<TabItem> list) {
        removeAllViews();
        tabs.clear();
        tabViews.clear();
        for (final TabItem item : list) {
            LinearLayout tabView = new LinearLayout(getContext());
            tabView.setOrientation(VERTICAL);
            tabView.setGravity(Gravity.CENTER);
            // The icon is child 0 and the title child 1; refresh finds them only by these
            // positions.
            tabView.addView(new ImageView(getContext()));
            TextView title = new TextView(getContext());
            title.setText(item.title);
            tabView.addView(title);
            tabView.setOnClickListener(v -> {
                // A tap on the tab that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (item.id != selectedId) {
                    selectTab(item.id);
                    if (listener != null) {
                        listener.onItemSelected(item.id);
                    }
                }
            });
            // Zero width with weight 1 gives each tab an equal share of the bar.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(item);
            tabViews.add(tabView);
        }
        refresh();
    }

    public void selectTab(int id) {
        selectedId = id;
        refresh();
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Walks tabs and tabViews together by index, which works because setTabList adds to both lists
     * in the same order.
     */
    private void refresh() {
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            boolean selected = item.id == selectedId;
            LinearLayout tabView = tabViews.get(i);
            ((ImageView) tabView.getChildAt(0)).setImageResource(selected ? item.selectedIcon : item.normalIcon);
            ((TextView) tabView.getChildAt(1)).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            tabView.setSelected(selected);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    public static class TabItem {
        public final int id;
        public final String title;
        public final int selectedIcon;
        public final int normalIcon;

        public TabItem(int id, String title, int selectedIcon, int normalIcon) {
            this.id = id;
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
        }
    }
}
