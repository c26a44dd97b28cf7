package com.ixverix.android.cardfreecomponents.events;

import com.ixverix.android.cardfreecomponents.fragments.CAFPaymentPickerFragment;

/**
 * Posted when a payment method was chosen. shouldSave (true unless the poster says otherwise)
 * asks the payment picker to store the choice; afterNewCard tells that the choice follows adding
 * a new card.
 */
public class PaymentMethodSelectedEvent {

    private CAFPaymentPickerFragment.PaymentMethod paymentMethod;
    private boolean shouldSave = true;
    private boolean afterNewCard = false;

    public PaymentMethodSelectedEvent(CAFPaymentPickerFragment.PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethodSelectedEvent(CAFPaymentPickerFragment.PaymentMethod paymentMethod, boolean shouldSave, boolean afterNewCard) {
        this.paymentMethod = paymentMethod;
        this.shouldSave = shouldSave;
        this.afterNewCard = afterNewCard;
    }

    public CAFPaymentPickerFragment.PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isShouldSave() {
        return shouldSave;
    }

    public boolean isAfterNewCard() {
        return afterNewCard;
    }

}
