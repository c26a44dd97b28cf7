package com.ixverix.android.cardfreecomponents.util;

import android.util.Patterns;

import java.util.Calendar;

/**
 * Checks of what the user typed into the forms.
 */
public class TextUtility {

    private static final int MIN_PASSWORD_LENGTH = 8;

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /**
     * A US phone number: 10 digits, or 11 starting with 1, with any separators.
     */
    public static boolean isPhoneNumberValid(String text) {
        if (text == null || !text.matches("[0-9()+.\\-\\s]*")) {
            return false;
        }
        String digits = text.replaceAll("\\D", "");
        return digits.length() == 10 || (digits.length() == 11 && digits.startsWith("1"));
    }

    /**
     * At least 8 characters with a letter and a digit.
     */
    public static boolean isPasswordValid(String text) {
        return text != null && text.length() >= MIN_PASSWORD_LENGTH && text.matches(".*[A-Za-z].*") && text.matches(".*[0-9].*");
    }

    /**
     * A full name: at least two words.
     */
    public static boolean isNameValid(String text) {
        return isNameValid(text, true);
    }

    /**
     * A name with at least one letter, made of letters, spaces, digits and . ' -; a full name needs
     * at least two words.
     */
    public static boolean isNameValid(String text, boolean fullName) {
        if (text == null || !text.matches("[\\p{L}0-9 .'\\-]*") || !text.matches(".*\\p{L}.*")) {
            return false;
        }
        return !fullName || text.trim().split("\\s+").length >= 2;
    }

    /**
     * A US ZIP code (12345 or 12345-6789) or a Canadian postal code (A1A 1A1).
     */
    public static boolean isPostalCodeValid(String text) {
        return text != null && (text.trim().matches("[0-9]{5}(-[0-9]{4})?")
                || text.trim().matches("[A-Za-z][0-9][A-Za-z] ?[0-9][A-Za-z][0-9]"));
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /**
     * Letters, digits and spaces only, e.g. a gift card number as typed.
     */
    public static boolean isPlainText(String text) {
        return text != null && text.matches("[A-Za-z0-9 ]+");
    }

    /**
     * A card expiration date MM/YY with a valid month that hasn't passed.
     */
    public static boolean isValidDate(String text) {
        if (text == null || !text.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            return false;
        }
        int month = Integer.parseInt(text.substring(0, 2));
        int year = 2000 + Integer.parseInt(text.substring(3));
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        return year > currentYear || (year == currentYear && month >= now.get(Calendar.MONTH) + 1);
    }

    /**
     * A birthday as MM/DD, or MM/DD/YYYY when the year is required (then a real date in the past).
     * The month may have one digit, as the birthday filter allows.
     */
    public static boolean isValidBirthday(String text, boolean yearRequired) {
        if (text == null) {
            return false;
        }
        String[] parts = text.trim().split("/");
        if (parts.length != (yearRequired ? 3 : 2)) {
            return false;
        }
        try {
            int month = Integer.parseInt(parts[0]);
            int day = Integer.parseInt(parts[1]);
            int year = yearRequired ? Integer.parseInt(parts[2]) : 2000;
            if (parts[1].length() != 2 || (yearRequired && parts[2].length() != 4) || month < 1 || month > 12 || day < 1) {
                return false;
            }
            Calendar date = Calendar.getInstance();
            date.clear();
            date.set(year, month - 1, 1);
            if (day > date.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                return false;
            }
            date.set(Calendar.DAY_OF_MONTH, day);
            return !yearRequired || date.before(Calendar.getInstance());
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
