package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when the app comes back to the foreground.
 */
public class AppForegroundedEvent {
}
