/*
 * There are three separate callbacks, so an implementer must handle every button even when it does
 * not use it.
 */
package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Buttons of the StoreInfoView.
 */
public interface StoreInfoInterface {

    void onStoreInfoButtonClicked();

    void onChangePickupTypeClicked();

    void onGroupOrderClicked();

}
