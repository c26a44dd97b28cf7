package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * <p>
 * An InputFilter that only accepts letters and digits. Any other input will be filtered from the input.
 * </p>
 */
public class AlphaNumericInputFilter implements InputFilter {

    /**
     * Returning null tells the framework to keep the source unchanged. Otherwise only the letters
     * and digits are kept, so typing "a-b1" inserts "ab1".
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder inputBuilder = new StringBuilder();

        for (int i = start; i < end; i++) {
            char currentChar = source.charAt(i);
            if (Character.isLetterOrDigit(currentChar)) {
                inputBuilder.append(currentChar);
            }
        }
        if (inputBuilder.length() == end-start) {
            return null;
        } else {
            return inputBuilder.toString();
        }
    }
}
