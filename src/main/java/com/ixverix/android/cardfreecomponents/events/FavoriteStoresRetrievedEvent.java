package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the favourite stores were fetched or changed.
 */
public class FavoriteStoresRetrievedEvent {
}
