package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Goes on with starting an order once its data is ready.
 */
public interface OnStartOrderListener {

    void proceed();

}
