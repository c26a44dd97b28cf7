/*
 * Two callbacks, one for each button of the dialog.
 */
package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.sdk.cart.menu.MenuItem;
import java.util.List;

/**
 * Buttons of the items-unavailable dialog.
 */
public interface ItemsUnavailableDialogListener {

    void onEditClick();

    /**
     * listToRemove holds the menu items chosen for removal.
     */
    void onSubmitClick(List<MenuItem> listToRemove);

}
