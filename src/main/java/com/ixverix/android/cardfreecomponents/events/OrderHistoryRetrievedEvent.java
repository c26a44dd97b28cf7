package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the order history was fetched or changed.
 */
public class OrderHistoryRetrievedEvent {
}
