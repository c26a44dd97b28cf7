package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Shapes a gift card number while typing: letters and digits only, in groups of four separated by
 * spaces, at most 19 characters. Returning "" rejects the input; null accepts it unchanged.
 */
public class GiftCardInputFilter implements InputFilter {

    private static final int MAX_CHARACTERS = 19;
    private static final int GROUP = 4;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        // Deletions pass.
        if (input.length() == 0) {
            return null;
        }
        String characters = input.toString().replaceAll("\\s", "");
        if (!characters.matches("[A-Za-z0-9]*")) {
            return "";
        }
        // Only appends are shaped; edits inside the number are taken as typed.
        if (dstart != dest.length()) {
            return characters.length() == input.length() ? null : "";
        }
        int existing = dest.toString().replaceAll("\\s", "").length();
        if (existing + characters.length() > MAX_CHARACTERS) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        boolean endsWithSpace = dest.length() > 0 && dest.charAt(dest.length() - 1) == ' ';
        for (int i = 0; i < characters.length(); i++) {
            int position = existing + i;
            if (position > 0 && position % GROUP == 0 && !(i == 0 && endsWithSpace)) {
                out.append(' ');
            }
            out.append(characters.charAt(i));
        }
        return out.toString();
    }
}
