/*
 * Filters card-number input into groups of four digits separated by spaces, at most 23 characters.
 * Short inserts, as when typing, must be all digits. Inserts longer than 18 characters, as when
 * pasting, must match one of several card-number patterns once whitespace is removed. Returning an
 * empty string rejects the insert, and null keeps it as entered.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreditCardInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {

        // Limit to 23 characters, including the separating spaces
        if (dest.length() - (dend - dstart) + (end - start) > 23 && source.length() > 0) {
            // The resulting length is the old text minus the replaced span plus the insert; for
            // example, 23 characters plus 1 typed gives 24 and is rejected.
            return "";
        }

        // An empty source is a deletion, which is accepted unchanged.
        if (source.length() > 0) {

            if (source.length() > 18) {
                String visaRegexp = "^4[0-9]{12}([0-9]{3})$";
                String masterCardRegexp = "^(5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$";
                String amexRegexp = "^3[47][0-9]{13}$";
                String discoverRegexp = "^6(011\\d{12,13}|5\\d{14}|44-9\\d{13}|22(1(26-9|3-9\\d)|2-8\\d{2}|9(01\\d|20-5))\\d{10}|22(1(2[6-9]|[3-9][0-9])|[2-8][0-9]{2}|9([01][0-9]|2[0-5]))\\d{10}|4[4-9]\\d{13})$";
                String dinersClubRegexps1 = "^3(0[0-5]|[68][0-9])[0-9]{11}$";
                String dinersClubRegexps2 = "^(2131|1800|35[0-9]{3})[0-9]{11}$";

                List<Pattern> patternList = new ArrayList<>();
                patternList.add(Pattern.compile(visaRegexp));
                patternList.add(Pattern.compile(masterCardRegexp));
                patternList.add(Pattern.compile(amexRegexp));
                patternList.add(Pattern.compile(discoverRegexp));
                patternList.add(Pattern.compile(dinersClubRegexps1));
                patternList.add(Pattern.compile(dinersClubRegexps2));

                boolean valid = false;
                String cardWithoutSpace = source.toString().replaceAll("\\s+", "");
                // A match with any one pattern is enough.
                for (Pattern p : patternList) {
                    Matcher m = p.matcher(cardWithoutSpace);
                    if (m.matches()) {
                        valid = true;
                        break;
                    }
                }

                if (!valid) {
                    return "";
                }

            } else {
                // Spaces and other non-digits are rejected in short inserts, so only this filter
                // adds spaces.
                Pattern digitPattern = Pattern.compile("[0-9]+");
                Matcher m = digitPattern.matcher(source);
                if (!m.matches()) {
                    return "";
                }
            }

            // A space follows the character entered at text lengths 3, 8, 13 and 18, so after
            // every fourth digit: 1234 5678 9012 3456 789 is 19 digits plus 4 spaces, 23
            // characters.
            if (dest.length() == 3) {
                return source + " ";
            } else if (dest.length() == 8) {
                return source + " ";
            } else if (dest.length() == 13) {
                return source + " ";
            } else if (dest.length() == 18) {
                return source + " ";
            }
        }

        return null;
    }

}
