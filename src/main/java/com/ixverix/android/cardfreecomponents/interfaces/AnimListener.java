package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * Start and end of a drop-down banner animation.
 */
public interface AnimListener {

    void onAnimStart();

    void onAnimFinish();

}
