/*
 * A group order member: guest id, display name, host flag and item ids.
 */
package com.ixverix.android.sdk.cart.order.interfaces

interface GroupMemberInterface {
    val guestId: String
    val displayName: String?
    val host: Boolean
    val orderItemIds: List<String>?
}
