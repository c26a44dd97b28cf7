package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.sdk.cart.menu.Modifier;

/**
 * Portion choice and combo display of a modifier group.
 */
public interface OnModifierOfModifierChangedListener {

    void onPortionChanged(String portionTemplate, boolean reset);

    void onShowPortionCombo(Modifier modifier);

}
