/*
 * Describes one store as the SDK sees it: ids, contact and location, brand and ownership, menu,
 * pickup-time and order-ahead settings, on-site notification flags, and typed attribute, schedule
 * and validation lists. The two retrievePickupTimes overloads ask for pickup slots and report
 * through an optional Response. The longer one also sends a menu type and the items being ordered.
 */
package com.ixverix.android.sdk.store.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.cart.menu.MenuItem
import com.ixverix.android.sdk.store.StoreAddress
import com.ixverix.android.sdk.store.StoreCoordinates
import org.json.JSONObject

/**
 * A is the attribute type, S the weekly schedule and V the order validation of the store.
 */
interface StoreInterface<A, S : ScheduleInterface<*>, V : StoreValidationInterface> {
    /**
     * storeId and merchantId are the only non-null strings; every other text field may be null.
     */
    val storeId: String
    val merchantId: String
    val name: String?
    val address: StoreAddress?
    val coordinates: StoreCoordinates?
    val phoneNumber: String?
    val timezone: String?
    val currentUtcOffset: String?
    val brandCode: String?
    val brandName: String?
    val ownershipType: String?
    val storeNumber: String?
    val entityId: String?
    val menuId: String?
    val leadPickupTime: String?
    val openPickupTimeOffset: String?
    val closePickupTimeOffset: String?
    val maxOrderAheadDays: Int
    val allowAfterHoursOrdering: Boolean
    val allowSameDayOutsideBusinessHoursOrdering: Boolean
    val onSiteNotificationEnabled: Boolean
    val onSiteCurbsideNotificationEnabled: Boolean
    val onSiteDriveThroughNotificationEnabled: Boolean
    val system: Boolean
    val attributes: List<A>?
    val schedule: S?
    val validations: List<V>?

    /**
     * Gives {"newStoreId": storeId}, the body of a move-order request.
     */
    fun toNewStoreJSONObject(): JSONObject

    fun retrievePickupTimes(leadTime: String?, deliveryOffset: String?, daysAhead: Int, response: Response?)

    /**
     * menuType must be non-null here, while orderItems and response may be null.
     */
    fun retrievePickupTimes(leadTime: String?, deliveryOffset: String?, daysAhead: Int, menuType: String, orderItems: List<MenuItem>?, response: Response?)
}
