package com.ixverix.android.cardfreecomponents.interfaces;

/**
 * A fragment that handles the back button itself.
 */
public interface CAFOnBackListener {

    /**
     * @return true when the fragment handled the back press
     */
    boolean onBack();

}
