package com.ixverix.android.cardfreecomponents.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The input filters of the screens' fields, fed as a keyboard feeds an EditText: one key at a time, or a paste. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputFiltersTest {

    /** Types each character of keys at the end of a field that carries the filter, and returns the field's text. */
    private static String type(InputFilter filter, String keys) {
        EditText field = field(filter);
        for (char c : keys.toCharArray()) field.getText().append(String.valueOf(c));
        return field.getText().toString();
    }

    private static String paste(InputFilter filter, String text) {
        EditText field = field(filter);
        field.getText().append(text);
        return field.getText().toString();
    }

    private static EditText field(InputFilter filter) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {filter});
        return field;
    }

    @Test
    public void cardFieldsShapeWhatIsTypedAndRefuseWhatCannotBeACard() {
        // Card number: digits in groups of four, at most 19 digits; a pasted number must be a known card.
        assertEquals("3782 8224 6310 005", type(new CreditCardInputFilter(), "378282246310005"));
        assertEquals("4111 1111 1111 1111 111", type(new CreditCardInputFilter(), "41111111111111111119"));
        assertEquals("4111 11", type(new CreditCardInputFilter(), "4111-11"));
        assertEquals("5555 5555 5555 4444", paste(new CreditCardInputFilter(), "5555 5555 5555 4444"));
        assertEquals("", paste(new CreditCardInputFilter(), "1234 5678 9012 3456"));
        // Expiration MM/YY: the slash comes by itself, a month above 12 or a letter is refused, a pasted MMYY is shaped.
        assertEquals("12/27", type(new DateInputFilter(), "1227"));
        assertEquals("03/29", type(new DateInputFilter(), "329"));
        assertEquals("1", type(new DateInputFilter(), "13"));
        assertEquals("0", type(new DateInputFilter(), "0a"));
        assertEquals("09/30", paste(new DateInputFilter(), "0930"));
        assertEquals("", paste(new DateInputFilter(), "1330"));
        // Gift card number: letters and digits in groups of four, at most 19 of them.
        assertEquals("6006 4900 0000 0001", type(new GiftCardInputFilter(), "6006490000000001"));
        assertEquals("AB12", type(new GiftCardInputFilter(), "AB-12"));
        assertEquals("1234 5678 9012 3456 789", type(new GiftCardInputFilter(), "12345678901234567890"));
        assertEquals("6006 4900 0000 0099", paste(new GiftCardInputFilter(), "6006 4900 0000 0099"));
    }

    @Test
    public void textAndAmountFieldsKeepOnlyWhatTheirRuleAllows() {
        // Referral code: letters and digits only.
        assertEquals("AB12cd", paste(new AlphaNumericInputFilter(), "AB-12 cd!"));
        // Amounts: two decimals at most, a lone dot becomes "0.", an integer limit when one is given,
        // a key typed over a selection replaces it.
        assertEquals("12.50", type(new MoneyInputFilter(Integer.MAX_VALUE, 2), "12.505"));
        assertEquals("0.5", type(new MoneyInputFilter(Integer.MAX_VALUE, 2), ".5"));
        assertEquals("1234", type(new MoneyInputFilter(4, 2), "12345"));
        EditText amount = field(new MoneyInputFilter(Integer.MAX_VALUE, 2));
        amount.getText().append("12.55");
        amount.getText().replace(3, 5, "6");
        assertEquals("12.6", amount.getText().toString());
        // Birthday MM/DD: the slash comes after the month, a day the month doesn't have is refused,
        // a day 01-09 can be typed after a typed slash.
        assertEquals("12/25", type(new MonthDayInputFilter(false), "1225"));
        assertEquals("4/3", type(new MonthDayInputFilter(false), "431"));
        assertEquals("2/29", type(new MonthDayInputFilter(false), "229"));
        assertEquals("2/3", type(new MonthDayInputFilter(false), "230"));
        assertEquals("12/25", type(new MonthDayInputFilter(false), "12251"));
        assertEquals("1/05", type(new MonthDayInputFilter(false), "1/05"));
        // MM/DD/YYYY: the year starts with 19 or 20.
        assertEquals("06/14/1990", type(new MonthDayInputFilter(true), "061419901"));
        assertEquals("06/14", type(new MonthDayInputFilter(true), "06143"));
        assertEquals("06/14/2", type(new MonthDayInputFilter(true), "0614219"));
    }
}
