/*
 * Holds a store's order minimum and maximum, fulfillment type and menu type id, as filled by its
 * JSON mapper.
 */
package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.store.interfaces.StoreValidationInterface

class StoreValidation : StoreValidationInterface {
    override var orderMinimum: Double = 0.0

    override var orderMaximum: Double = 0.0

    override var fulfillmentType: String? = null

    var menuTypeId: String? = null
}
