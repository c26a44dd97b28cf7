package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after an offer was activated or redeemed.
 */
public class OfferActivatedEvent {
}
