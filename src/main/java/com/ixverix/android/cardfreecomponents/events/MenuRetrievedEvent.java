package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the menu of the chosen store was fetched.
 */
public class MenuRetrievedEvent {
}
