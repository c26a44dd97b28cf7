package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Called when a request has finished.
 */
public interface OnResponseListener {

    void onFinished();

}
