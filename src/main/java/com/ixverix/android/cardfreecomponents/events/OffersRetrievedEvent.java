package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the user's offers were fetched or changed.
 */
public class OffersRetrievedEvent {
}
