package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Clicks on a HeaderView: its title, its buttons and its icons.
 */
public interface CAFOnHeaderClickListener {

    void onHeaderTitleClick();

    void onHeaderButtonClick(int buttonType);

    void onHeaderIconClick(int iconType);

}
