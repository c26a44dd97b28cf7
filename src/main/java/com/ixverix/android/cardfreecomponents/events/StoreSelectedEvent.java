package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the current store was chosen or changed.
 */
public class StoreSelectedEvent {
}
