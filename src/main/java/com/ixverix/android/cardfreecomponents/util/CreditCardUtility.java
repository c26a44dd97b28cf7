package com.ixverix.android.cardfreecomponents.util;

import com.ixverix.android.cardfreecomponents.R;

import java.util.Locale;

/**
 * Card brand images and card number checks.
 */
public class CreditCardUtility {

    private enum Brand { VISA, MASTERCARD, AMEX, DISCOVER, DINERS, JCB, OTHER }

    /**
     * Reads the card types of the SDK ("VISA", "MC", "AMEX", "DISC", "DINERSCLUB", "JCB") and of the
     * backend ("Visa", "MasterCard", "AmericanExpress", "Discover", ...), ignoring case.
     */
    private static Brand getBrand(String cardType) {
        if (cardType == null) {
            return Brand.OTHER;
        }
        switch (cardType.replaceAll("[\\s_-]", "").toLowerCase(Locale.US)) {
            case "visa":
                return Brand.VISA;
            case "mc":
            case "mastercard":
                return Brand.MASTERCARD;
            case "amex":
            case "americanexpress":
                return Brand.AMEX;
            case "disc":
            case "discover":
                return Brand.DISCOVER;
            case "diners":
            case "dinersclub":
                return Brand.DINERS;
            case "jcb":
                return Brand.JCB;
            default:
                return Brand.OTHER;
        }
    }

    /**
     * The small brand image of a card type, for card lists.
     */
    public static int getImageForCardType(String cardType) {
        switch (getBrand(cardType)) {
            case VISA:
                return R.drawable.cc_visa;
            case MASTERCARD:
                return R.drawable.cc_mastercard;
            case AMEX:
                return R.drawable.cc_amex;
            case DISCOVER:
                return R.drawable.cc_discover;
            case DINERS:
                return R.drawable.cc_diners;
            case JCB:
                return R.drawable.cc_jcb;
            default:
                return R.drawable.cc_generic;
        }
    }

    /**
     * The large brand image of a card type, for the card shown on the scan screen.
     */
    public static int getLargeImageForCardType(String cardType) {
        switch (getBrand(cardType)) {
            case VISA:
                return R.drawable.cc_visa_large;
            case MASTERCARD:
                return R.drawable.cc_mastercard_large;
            case AMEX:
                return R.drawable.cc_amex_large;
            case DISCOVER:
                return R.drawable.cc_discover_large;
            case DINERS:
                return R.drawable.cc_diners_large;
            case JCB:
                return R.drawable.cc_jcb_large;
            default:
                return R.drawable.cc_generic_large;
        }
    }

    /**
     * A card number (spaces allowed) of 13 to 19 digits that passes the Luhn check.
     */
    public static boolean isCreditCardNumberValid(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replaceAll("\\s", "");
        if (!digits.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
