package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the favourite items were fetched or changed, with the class that fetched them, so
 * that a screen can skip its own events.
 */
public class FavoriteItemsRetrievedEvent {

    private Class<?> callingClass;

    public FavoriteItemsRetrievedEvent(Class<?> callingClass) {
        this.callingClass = callingClass;
    }

    public Class<?> getCallingClass() {
        return callingClass;
    }

}
