package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when the payment picker finds that the one listed card can't be selected, so a card should be added.
 */
public class AddPaymentEvent {
}
