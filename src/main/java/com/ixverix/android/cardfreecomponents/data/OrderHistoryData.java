package com.ixverix.android.cardfreecomponents.data;

import com.ixverix.android.sdk.cart.order.Order;

/**
 * One row of an order list: the order it shows.
 */
public class OrderHistoryData {
    private final Order order;

    public OrderHistoryData(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
