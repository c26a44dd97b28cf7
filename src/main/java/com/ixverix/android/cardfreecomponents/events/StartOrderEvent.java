package com.ixverix.android.cardfreecomponents.events;

/**
 * Asks the home screen to start an order.
 */
public class StartOrderEvent {
}
