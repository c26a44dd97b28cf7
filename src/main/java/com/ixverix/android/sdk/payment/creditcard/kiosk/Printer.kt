/*
 * Holds a printer's id, maker name and layout figures; the numbers are 0 until set.
 */
package com.ixverix.android.sdk.payment.creditcard.kiosk

import java.io.Serializable

/**
 * A kiosk's receipt printer.
 */
class Printer : Serializable {
    var id: String? = null
    var manufacturerName: String? = null
    var charPerLine: Int = 0
    var receiptWidth: Float = 0f
    var resolution: Int = 0
    var width: Int = 0
}
