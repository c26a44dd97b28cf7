package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted when the home screen switches to another nav bar tab.
 */
public class HomeScreenTabChanged {
}
