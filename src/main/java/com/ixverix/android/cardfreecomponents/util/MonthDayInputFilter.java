/*
 * An InputFilter for typing a month/day date, or month/day/year when includeYear is set, that
 * inserts the slashes itself and rejects impossible input. Each keystroke is judged against the
 * current text. Complete or full-length text only takes edits that keep it a complete date, a
 * slash is put in after the month, year digits are limited to 19xx or 20xx, and the day is checked
 * against the month's length. Returning null keeps the typed text, "" drops it, and any other
 * string replaces it.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.ixverix.android.cardfreecomponents.CAFApplication;

import java.util.regex.Pattern;

public class MonthDayInputFilter implements InputFilter {
    private final boolean includeYear;
    public MonthDayInputFilter(boolean includeYear) {
        super();
        this.includeYear = includeYear;
    }
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Five characters is a full MM/DD and ten a full MM/DD/YYYY; isNotDate returns true for
        // text that already matches a complete model.
        if(!MonthDayInputFilter.this.includeYear && dest.length() >= 5
                || MonthDayInputFilter.this.includeYear && dest.length() >= 10
                || isNotDate(dest.toString(), MonthDayInputFilter.this.includeYear)) {
            StringBuilder sb = new StringBuilder(dest);
            // An insertion is kept only if the result still matches a complete model; for a
            // deletion the source is empty, so the "" return just carries out the delete.
            if(source.length() > 0) {
                sb.insert(dstart, source);
                if(isNotDate(sb.toString(), MonthDayInputFilter.this.includeYear)) {
                    return null;
                }
            }
            return "";
        } else if(!dest.toString().contains("/")) {
            // After two month digits the next key gets a slash in front: "12" plus "3" becomes
            // "12/3".
            if(dest.length() == 2 && source.length() > 0) {
                return "/" + source;
            } else if (dest.length() < 2) {
                // A single digit followed by one that would make a month over 12 ends the month:
                // "4" plus "5" becomes "4/5", while "1" plus "2" stays "12".
                if (isDate(dest.toString(), source.toString())) {
                    return "/" + source;
                }
            }
        } else {
            if(MonthDayInputFilter.this.includeYear) {
                String[] piecesTwo = dest.toString().split("/");
                // A two-digit day with more typing starts the year, which must begin with 1 or 2:
                // "04/15" plus "2" becomes "04/15/2".
                if(piecesTwo.length == 2 &&
                        piecesTwo[1].length() == 2 &&
                        dest.charAt(dest.length() - 1) != '/' &&
                        source.length() > 0) {
                    if(source.charAt( 0 ) >= '1' &&
                            source.charAt( 0 ) <= '2') {
                        return "/" + source;
                    }
                    return "";
                } else if(piecesTwo.length == 2 &&
                        dest.charAt(dest.length() - 1) == '/' &&
                        source.length() > 0) {
                    // split drops the trailing empty piece, so "04/15/" still has two pieces; here
                    // the first year digit is typed after an existing slash.
                    if(source.charAt( 0 ) >= '1' &&
                            source.charAt( 0 ) <= '2') {
                        return source;
                    }
                    return "";
                } else if(piecesTwo.length == 3 &&
                        piecesTwo[2].length() == 1 &&
                        source.length() > 0) {
                    // The second year digit must give 20 or 19: "04/15/2" accepts "0" but not "1".
                    if((dest.charAt(dest.length() - 1) == '2' && source.charAt(0) == '0')
                            || (dest.charAt(dest.length() - 1) == '1' && source.charAt(0) == '9')) {
                        return source;
                    }
                    return "";
                }
            }
            // Checks the text as if the key were appended at the end; once a year piece exists
            // there are three pieces and no day check is made.
            String source1 = "" + dest + source.toString();
            String[] pieces = source1.split("/");
            if(pieces.length == 2) {
                int month = 0;
                try {
                   month = Integer.parseInt(pieces[0].replaceAll("[^0-9]", ""));
                } catch(Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse month/day", e);
                }
                int day = 0;
                try {
                    day = Integer.parseInt(pieces[1].replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Int from String", e);
                }
                // A lone day digit 0 is allowed so days like "05" can be typed.
                if(pieces[1].replaceAll("[^0-9]", "").equals("0")) {
                    return null;
                }
                // For example "04/3" plus "1" gives April 31 and is rejected, while a month
                // outside 1 to 12, including 0 from a failed parse, skips the check.
                switch(month) {
                    case 2:
                        if(day >= 1 && day <= 29) {
                            return null;
                        }
                        return "";
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        if(day >= 1 && day <= 31) {
                            return null;
                        }
                        return "";
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        if(day >= 1 && day <= 30) {
                            return null;
                        }
                        return "";
                    default:
                        break;
                }
            }
        }
        return null;
    }
    private boolean isDate(String month, String day) {
        boolean isValid = false;
        try {
            if(Integer.parseInt(month + day) > 12) {
                isValid = true;
            }
        } catch (NumberFormatException e) {
            // Not a number, so not a month
        }
        return isValid;
    }
    private boolean isNotDate(String value, boolean includeYear) {
        if(includeYear) {
            // The month is 1-9, 01-09 or 10-12, the day any two digits, and the year four digits
            // starting with 1 or 2.
            Pattern regexShort = Pattern.compile( "[1-9]{1}/[0-9]{2}/[1-2][0-9]{3}" );
            Pattern regexShortTwo = Pattern.compile( "[0]{1}[1-9]{1}/[0-9]{2}/[1-2][0-9]{3}" );
            Pattern regexShortThree = Pattern.compile( "[1]{1}[0-2]{1}/[0-9]{2}/[1-2][0-9]{3}" );
            // True when the String matches any of the complete month/day/year models
            return regexShort.matcher(value).matches()
                    || regexShortTwo.matcher(value).matches()
                    || regexShortThree.matcher(value).matches();
        }
        Pattern regexShort = Pattern.compile( "[1-9]{1}/[0-9]{2}" );
        Pattern regexShortTwo = Pattern.compile( "[0]{1}[1-9]{1}/[0-9]{2}" );
        Pattern regexShortThree = Pattern.compile( "[1]{1}[0-2]{1}/[0-9]{2}" );

        // True when the String matches any of the complete month/day models
        return regexShort.matcher(value).matches()
                || regexShortTwo.matcher(value).matches()
                || regexShortThree.matcher(value).matches();
    }
}
