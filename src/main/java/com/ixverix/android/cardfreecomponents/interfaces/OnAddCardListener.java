package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Result of CAFCreditCardDetailsFragment.submitCard.
 */
public interface OnAddCardListener {

    /**
     * @param extraData the card's payload JSON for a guest card, else null
     */
    void onAddCard(boolean success, String extraData);

}
