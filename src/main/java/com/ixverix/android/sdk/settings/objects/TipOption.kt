package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * A tip choice offered at checkout, as a percentage (tipValue) or a dollar amount.
 */
class TipOption : Serializable {
    /**
     * Read and written under the JSON key "isDefault".
     */
    var defaultTip: Boolean = false
    var dollarAmount: Double = 0.0
    /**
     * Read and written under the JSON key "percentAmount".
     */
    var tipValue: Double = 0.0
    var tippingMethodType: String? = null
    var tippingOptionType: String? = null
}
