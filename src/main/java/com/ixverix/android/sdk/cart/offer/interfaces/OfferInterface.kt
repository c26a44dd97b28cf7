package com.ixverix.android.sdk.cart.offer.interfaces

import java.util.Date
import org.json.JSONObject

/**
 * An offer allocated to the user, with its coupons of type C.
 */
interface OfferInterface<C> {
    val id: String?
    val publicId: String?
    val name: String?
    val title: String?
    val description: String?
    val finePrint: String?
    val status: String?
    val applicationStatus: String?
    val startDate: Date?
    val endDate: Date?
    val coupons: List<C>?

    fun toJSONObject(): JSONObject
}
