/*
 * Carries a request to switch the home screen to a tab: the tab index, the activity that sent it,
 * and whether it came from a receipt.
 */
package com.ixverix.android.cardfreecomponents.events;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

public class GoToHomeTabEvent {

    /**
     * Values for tabIndex; the constructors do not check that an index is in this range.
     */
    public static final int TAB_FEATURED = 0;
    public static final int TAB_MENU = 1;
    public static final int TAB_LOCATIONS = 2;
    public static final int TAB_ACCOUNT = 3;
    public static final int TAB_ORDER_HISTORY = 4;
    public static final int TAB_OFFERS = 5;
    public static final int TAB_LOYALTY = 6;
    public static final int TAB_LOYALTY_ACTIVITY = 7;
    public static final int TAB_SCAN = 8;
    public static final int TAB_GIFT_CARD_SCAN = 9;

    private FragmentActivity context;
    private int tabIndex;
    private boolean fromReceipt = false;

    public GoToHomeTabEvent(FragmentActivity context, int tabIndex) {
        this.context = context;
        this.tabIndex = tabIndex;
    }

    /**
     * Receipt variant; it accepts only an AppCompatActivity, which is stored through the
     * FragmentActivity constructor.
     */
    public GoToHomeTabEvent(AppCompatActivity context, int tabIndex, boolean fromReceipt) {
        this(context, tabIndex);
        this.fromReceipt = fromReceipt;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public boolean isFromReceipt() {
        return fromReceipt;
    }

    public FragmentActivity getContext() {
        return context;
    }

}
