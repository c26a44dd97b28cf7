package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.sdk.cart.menu.Modifier;
import java.util.List;

/**
 * Changes of the chosen modifiers in a MenuItemModifiersLayout.
 */
public interface OnModifiersChangedListener {

    void onModifiersChanged(List<Modifier> modifiers, boolean reset);

}
