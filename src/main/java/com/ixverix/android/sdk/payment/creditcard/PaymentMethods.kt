package com.ixverix.android.sdk.payment.creditcard

import java.io.Serializable

/**
 * The ways to pay that a merchant's payment gateway enables. A flag missing from the JSON reads
 * as false.
 */
class PaymentMethods : Serializable {
    var applePayEnabled: Boolean = false
    var applePayRecurringEnabled: Boolean = false
    var creditCardsEnabled: Boolean = false
    var creditCardsRecurringEnabled: Boolean = false
    var externalDeviceEnabled: Boolean = false
    var giftCardsEnabled: Boolean = false
    var googlePayEnabled: Boolean = false
    var googlePayRecurringEnabled: Boolean = false
    var massPayAchEnabled: Boolean = false
    var roomChargeEnabled: Boolean = false
    var savedCreditCardsEnabled: Boolean = false
    var savedCreditCardsRecurringEnabled: Boolean = false
}
