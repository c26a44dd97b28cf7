package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the user's profile data was fetched or changed.
 */
public class UserDataRetrievedEvent {
}
