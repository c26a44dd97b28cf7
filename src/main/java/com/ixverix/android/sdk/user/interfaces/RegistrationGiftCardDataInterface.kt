package com.ixverix.android.sdk.user.interfaces

import org.json.JSONObject

/**
 * G is the purchase data of a new virtual card, D its design and R the data of an existing
 * physical card; type tells which of the two is registered.
 */
interface RegistrationGiftCardDataInterface<G, D, R> {
    val giftCardData: G?
    val physicalGiftCardData: R?
    val designData: D?
    val type: Int

    fun toJSON(): JSONObject
}
