package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Answer of a confirmation dialog (e.g. the age gate).
 */
public interface OnAcceptListener {

    void onAccept(boolean confirmed);

}
