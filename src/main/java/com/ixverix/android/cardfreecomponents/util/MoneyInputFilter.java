/*
 * An InputFilter that limits money text to a maximum count of integer digits and of digits after
 * the decimal point. filter rebuilds the text as it would read after the edit and strips it to
 * digits and dots. It rejects the edit with "" if that text is not a number or breaks a length
 * rule; returning null lets the edit through unchanged.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

public class MoneyInputFilter implements InputFilter {
    private final int mMaxIntegerDigitsLength;
    private final int mMaxDigitsAfterLength;
    private final String DOT = ".";
    public MoneyInputFilter(int maxIntegerDigitsLength, int maxDigitsAfterLength) {
        mMaxIntegerDigitsLength = maxIntegerDigitsLength;
        mMaxDigitsAfterLength = maxDigitsAfterLength;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Builds the text as it would be after the edit. A selected range from dstart to dend is
        // replaced by the source; otherwise an empty source is treated as deleting one character
        // at dstart.
        String allText = dend > dstart
                ? new StringBuilder(dest).replace(dstart, dend, source.toString()).toString()
                : getAllText(source, dest, dstart);
        // Stripping lets formatted text such as "1,234.5" be checked as "1234.5".
        String existingTextWithoutCommas = getOnlyDigitsPart(allText);
        // An edit that leaves the field empty is always allowed.
        if (allText.isEmpty()) {
            return null;
        }
        try {
            Double.parseDouble(existingTextWithoutCommas);
        } catch (NumberFormatException oldException) {
            // A lone dot is not a parseable number, so typing "." into an empty field inserts "0."
            // instead.
            if (existingTextWithoutCommas.equals(DOT)) {
                return "0.";
            }
            return "";
        }
        return handleInputRules(existingTextWithoutCommas);
    }
    private CharSequence handleInputRules(String existingTextWithoutCommas) {
        if (isDecimalDigit(existingTextWithoutCommas)) {
            return checkRuleForDecimalDigits(existingTextWithoutCommas);
        } else {
            // Without a dot the whole stripped length counts: with a limit of 5, "123456" is
            // rejected.
            return checkRuleForIntegerDigits(existingTextWithoutCommas.length());
        }
    }
    private boolean isDecimalDigit(String existingTextWithoutCommas) {
        return existingTextWithoutCommas.contains(DOT);
    }
    private CharSequence checkRuleForDecimalDigits(String existingTextWithoutCommas) {
        // The checked slice runs from the dot up to, but not including, the last character; with a
        // limit of 2, "12.34" gives ".3" (length 2, accepted) and "12.345" gives ".34" (length 3,
        // rejected).
        boolean validateMaxDigitsAfterLength = existingTextWithoutCommas.substring(existingTextWithoutCommas.indexOf(DOT), existingTextWithoutCommas.length() - 1).length() > mMaxDigitsAfterLength;
        if (validateMaxDigitsAfterLength) {
            return "";
        } else {
            return null;
        }
    }
    private CharSequence checkRuleForIntegerDigits(int newVal) {
        if (newVal > mMaxIntegerDigitsLength) {
            return "";
        } else {
            return null;
        }
    }
    //Strips every character except digits, dots, '?' and '!'.
    private String getOnlyDigitsPart(String source) {
        return source.replaceAll("[^0-9?!\\.]", "");
    }
    /**
     * Used only when no range is selected: a non-empty source is inserted at dstart, and an empty
     * one removes the character at dstart.
     */
    private String getAllText(CharSequence source, Spanned dest, int dstart) {
        if (!dest.toString().isEmpty()) {
            if (!source.toString().isEmpty()) {
                StringBuilder allText = new StringBuilder(dest);
                allText.insert(dstart, source);
                return allText.toString();
            } else {
                return deleteCharAtIndex(dest, dstart);
            }
        } else {
            if (!source.toString().isEmpty()) {
                StringBuilder allText = new StringBuilder(dest);
                allText.insert(dstart, source);
                return allText.toString();
            } else {
                return deleteCharAtIndex(dest, dstart);
            }
        }
    }
    private String deleteCharAtIndex(Spanned dest, int dstart) {
        StringBuilder allText = new StringBuilder(dest);
        // Deleting at or past the end leaves the text unchanged.
        if (allText.length() > dstart) {
            allText.deleteCharAt(dstart);
        }
        return allText.toString();
    }
}
