package com.ixverix.android.sdk.payment.creditcard.surcharge

import java.io.Serializable

/**
 * A card surcharge: a flat amount plus a percentage of the total, capped at maximumAmount.
 */
class Surcharge : Serializable {
    var flatAmount: Double = 0.0
    var percentAmount: Double = 0.0
    var maximumAmount: Double = 0.0
}
