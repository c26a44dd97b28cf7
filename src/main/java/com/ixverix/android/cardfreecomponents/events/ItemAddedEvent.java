package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after an item was added to the active order, with a short text (quantity and name).
 */
public class ItemAddedEvent {

    private String message;

    public ItemAddedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
