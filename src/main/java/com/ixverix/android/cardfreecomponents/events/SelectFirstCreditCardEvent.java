package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the payment picker to select the first listed credit card (after a card was added).
 */
public class SelectFirstCreditCardEvent {
}
