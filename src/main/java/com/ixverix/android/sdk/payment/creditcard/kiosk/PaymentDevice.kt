/*
 * Holds a payment device's id and serial number; either may be null.
 */
package com.ixverix.android.sdk.payment.creditcard.kiosk

import java.io.Serializable

class PaymentDevice : Serializable {
    var id: String? = null
    var serialNumber: String? = null
}
