/*
 * Implemented by callers of MainOrderInitBottomSheetDialogFragment, which calls one method after
 * it dismisses itself.
 */
package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Choice of an order type.
 */
public interface OrderSelectorInterface {

    void onDineInClick();

    void onPickupClick();

    void onDeliveryClick();

    void onCateringClick();

    void onShippingClick();

}
