package com.ixverix.android.sdk.store.interfaces

/**
 * Order amount limits of a store for one fulfillment type.
 */
interface StoreValidationInterface {
    val orderMinimum: Double
    val orderMaximum: Double
    val fulfillmentType: String?
}
