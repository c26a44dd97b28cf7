package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the user's loyalty data was fetched or changed.
 */
public class LoyaltyRetrievedEvent {
}
