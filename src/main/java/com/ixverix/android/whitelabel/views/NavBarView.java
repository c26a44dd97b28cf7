/*
 * Lays out the tabs returned by Utility.getNavBarTabs side by side in equal-width slots and tracks
 * which one is selected. A tap on any tab goes through onClick, which moves the selection and
 * reports the tab type, and whether the selection changed, to the registered listener.
 * setSelectedTab selects by type from code, and refreshTabs rebuilds the tabs while keeping the
 * selected type.
 */
package com.ixverix.android.whitelabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.interfaces.OnNavBarTabClickListener;
import com.ixverix.android.whitelabel.util.Utility;
import com.ixverix.android.whitelabel.views.NavBarTabView.TabType;

import java.util.List;

public class NavBarView extends LinearLayout implements View.OnClickListener {

    private OnNavBarTabClickListener listener;
    private NavBarTabView selectedTab = null;

    public NavBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        init();
    }

    public NavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init();
    }

    private void init() {
        setBackgroundColor(getContext().getResources().getColor(R.color.secondary2));
        List<NavBarTabView> tabs = Utility.getNavBarTabs(getContext());
        for (NavBarTabView tab : tabs) {
            tab.setOnClickListener(this);
            // Zero width with weight 1 gives every tab an equal share of the bar's width.
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(tab, params);
        }
    }

    public void refreshTabs() {
        removeAllViews();
        // The old selectedTab is matched only by type against the new tabs. Each new tab is
        // explicitly set selected or unselected, so its colours start out set.
        List<NavBarTabView> tabs = Utility.getNavBarTabs(getContext());
        for (NavBarTabView tab : tabs) {
            if (selectedTab != null && selectedTab.getType().equals(tab.getType())) {
                // Preserve selected tab
                selectedTab = tab;
                selectedTab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
            tab.setOnClickListener(this);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(tab, params);
        }
    }

    public void setOnNavBarTabClickListener(OnNavBarTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof NavBarTabView) {
            // Tapping the tab that is already selected still reselects it and notifies the
            // listener, but with selectionChanged false. The first selection always counts as a
            // change.
            boolean selectionChanged = true;
            if (selectedTab != null) {
                if (v != selectedTab) {
                    selectedTab.setSelected(false);
                } else {
                    selectionChanged = false;
                }
            }
            selectedTab = (NavBarTabView) v;
            selectedTab.setSelected(true);

            if (listener != null) {
                listener.onNavBarTabClick(selectedTab.getType(), selectionChanged);
            }
        }
    }

    public void setSelectedTab(TabType type) {
        for (int i = 0; i < getChildCount(); i++) {
            // Casts every child, so this bar may hold only NavBarTabView children.
            NavBarTabView tab = (NavBarTabView) getChildAt(i);
            // LOYALTY and OFFERS match each other, as do ORDER_HISTORY and LOYALTY_ACTIVITY, so
            // asking for either type of a pair selects whichever one the bar shows. The first
            // matching child wins.
            if (tab.getType() == type ||
                    (tab.getType() == TabType.LOYALTY && type == TabType.OFFERS) ||
                    (tab.getType() == TabType.OFFERS && type == TabType.LOYALTY) ||
                    (tab.getType() == TabType.ORDER_HISTORY && type == TabType.LOYALTY_ACTIVITY) ||
                    (tab.getType() == TabType.LOYALTY_ACTIVITY && type == TabType.ORDER_HISTORY)) {
                onClick(tab);
                return;
            }
        }
        if (type == TabType.ACCOUNT) { // Account is not in the tab bar: clear the selection
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                selectedTab = null;
            }
            if (listener != null) {
                listener.onNavBarTabClick(TabType.ACCOUNT, true);
            }
        } else {
            // Any other missing type falls back to the first tab; for example, asking for MENU
            // with no MENU tab selects child 0. With no children nothing is selected and the
            // listener is not called.
            if (getChildCount() > 0) {
                NavBarTabView tab = (NavBarTabView) getChildAt(0);
                onClick(tab);
            }
        }
    }

    public int getSelectedTab() {
        // Gives -1 when selectedTab is null or is not among the current children.
        return indexOfChild(selectedTab);
    }
}
