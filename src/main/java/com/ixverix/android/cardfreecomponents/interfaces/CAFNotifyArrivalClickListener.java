package com.ixverix.android.cardfreecomponents.interfaces;

import com.ixverix.android.sdk.cart.order.NotifyData;

/**
 * Buttons of the notify-arrival dialog.
 */
public interface CAFNotifyArrivalClickListener {

    void onNotify(NotifyData data);

    void onCancel();

}
