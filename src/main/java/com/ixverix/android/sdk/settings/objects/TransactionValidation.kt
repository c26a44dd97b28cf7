package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * A field shown or required at a step of a transaction, for the listed fulfillment types.
 */
class TransactionValidation : Serializable {
    var display: Boolean = false
    var fulfillmentTypes: List<String?>? = null
    var keyboard: String? = null
    var property: String? = null
    /**
     * Read and written under the JSON key "isRequired".
     */
    var required: Boolean = false
    var transactionStep: String? = null
}
