package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after a pending (placed, not yet fulfilled) order was fetched.
 */
public class PendingOrderRetrievedEvent {
}
