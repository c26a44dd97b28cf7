package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the favourite orders were fetched or changed.
 */
public class FavoriteOrdersRetrievedEvent {
}
