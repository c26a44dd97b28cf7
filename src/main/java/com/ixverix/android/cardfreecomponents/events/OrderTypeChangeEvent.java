package com.ixverix.android.cardfreecomponents.events;

import com.ixverix.android.cardfreecomponents.data.OrderData;

/**
 * Posted when the user switched the order type (pickup, delivery, curbside, ...).
 */
public class OrderTypeChangeEvent {

    private OrderData.PICKUP_TYPE typeChangeTo;

    public OrderTypeChangeEvent(OrderData.PICKUP_TYPE typeChangeTo) {
        this.typeChangeTo = typeChangeTo;
    }

    public OrderData.PICKUP_TYPE getTypeChangeTo() {
        return typeChangeTo;
    }

}
