package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Outcomes of the link-gift-card dialog.
 */
public interface LinkGiftCardListener {

    void onPurchaseCardSelected();

    void onGiftCardAdded();

}
