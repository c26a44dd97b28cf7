package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.sdk.cart.order.Order;

/**
 * Reorder of a past order.
 */
public interface CAFOnReorderClickListener {

    void onReorderClick(Order order);

}
