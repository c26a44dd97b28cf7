package com.ixverix.android.cardfreecomponents.events;

import com.ixverix.android.sdk.cart.menu.MenuItem;

/**
 * Posted by MenuUtility when a menu item is prepared for the item screen (null when it isn't in
 * the menu).
 */
public class MenuItemPreparedEvent {

    private MenuItem menuItem;

    public MenuItemPreparedEvent(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

}
