package com.ixverix.android.sdk.payment.creditcard.kiosk

import java.io.Serializable

/**
 * A kiosk of the merchant, with its payment device and receipt printer.
 */
class Kiosk : Serializable {
    var name: String? = null
    var make: String? = null
    var model: String? = null
    var serialNumber: String? = null
    var paymentDevice: PaymentDevice? = null
    var printer: Printer? = null
}
