/*
 * A store's point-of-sale fields, including the item-instruction character limit.
 */
package com.ixverix.android.sdk.store.interfaces

interface POSInterface {
    val maxCharacterLimitForItemLevelInstructions: Int
    val posLocationId: String?
    val posType: String?
}
