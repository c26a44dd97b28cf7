package com.ixverix.android.cardfreecomponents.events;

/**
 * Posted after the active order was fetched or changed (also when it was cleared). update is true
 * unless the poster says the order itself didn't change (then checkout keeps its pickup time).
 */
public class ActiveOrderRetrievedEvent {

    private boolean update = true;

    public ActiveOrderRetrievedEvent() {
    }

    public ActiveOrderRetrievedEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }

}
