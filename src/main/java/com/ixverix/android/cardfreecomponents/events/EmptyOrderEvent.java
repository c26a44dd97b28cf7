package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when the active order has no items left.
 */
public class EmptyOrderEvent {
}
