package com.ixverix.android.whitelabel.interfaces;

import com.ixverix.android.whitelabel.views.NavBarTabView;

/**
 * Taps on the tabs of the NavBarView.
 */
public interface OnNavBarTabClickListener {

    /**
     * @param type the tab tapped
     * @param isSelected true when the tap changed the selected tab
     */
    void onNavBarTabClick(NavBarTabView.TabType type, boolean isSelected);

}
