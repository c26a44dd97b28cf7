package com.ixverix.android.cardfreecomponents.interfaces;

import android.view.View;

/**
 * Validates the text of an input field.
 */
public interface CAFTextValidator {

    boolean isValid(View view, String text);

}
