package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Shapes a card expiration date as MM/YY while typing: digits only, a valid month, and the "/"
 * added after the month. Returning "" rejects the input; null accepts it unchanged.
 */
public class DateInputFilter implements InputFilter {

    private static final int MAX_LENGTH = 5;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        // Deletions pass.
        if (input.length() == 0) {
            return null;
        }
        // A whole date at once (pasted or restored): accepted when the field is empty and it reads
        // MMYY or MM/YY with a valid month.
        if (input.length() > 1) {
            String digits = input.toString().replace("/", "");
            if (dest.length() == 0 && digits.matches("(0[1-9]|1[0-2])[0-9]{2}")) {
                return digits.substring(0, 2) + "/" + digits.substring(2);
            }
            return "";
        }
        char c = input.charAt(0);
        if (c < '0' || c > '9' || dest.length() >= MAX_LENGTH || dstart != dest.length()) {
            return "";
        }
        switch (dest.length()) {
            case 0:
                // A first digit above 1 can only be a one-digit month.
                return c > '1' ? "0" + c + "/" : null;
            case 1:
                int month = (dest.charAt(0) - '0') * 10 + (c - '0');
                return month >= 1 && month <= 12 ? c + "/" : "";
            case 2:
                return "/" + c;
            default:
                return null;
        }
    }
}
