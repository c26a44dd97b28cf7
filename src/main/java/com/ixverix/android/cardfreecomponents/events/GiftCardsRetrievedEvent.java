package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the user's gift cards were fetched or changed.
 */
public class GiftCardsRetrievedEvent {
}
