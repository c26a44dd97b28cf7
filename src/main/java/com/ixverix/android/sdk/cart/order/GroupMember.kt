/*
 * A mutable GroupMemberInterface; guestId starts as an empty string rather than null, and host
 * starts false.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.GroupMemberInterface

class GroupMember : GroupMemberInterface {
    override var guestId: String = ""
    override var displayName: String? = null
    override var host: Boolean = false
    override var orderItemIds: List<String>? = null
}
