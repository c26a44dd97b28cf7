package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the user's credit cards were fetched or changed.
 */
public class CreditCardsRetrievedEvent {
}
