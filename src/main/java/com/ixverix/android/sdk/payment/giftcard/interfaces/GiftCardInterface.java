package com.ixverix.android.sdk.payment.giftcard.interfaces;

/**
 * A gift card: its id once saved to an account, its number and pin, and its balance in amount.
 */
public interface GiftCardInterface {
    String getId();

    String getNumber();

    String getPin();

    double getAmount();
}
