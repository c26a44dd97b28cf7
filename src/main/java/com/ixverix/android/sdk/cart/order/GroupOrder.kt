/*
 * Implements GroupOrderInterface with GroupMember as the member type; every field is mutable, the
 * limits start at 0 or 0.0, and the rest start at false or null.
 */
package com.ixverix.android.sdk.cart.order

import com.ixverix.android.sdk.cart.order.interfaces.GroupOrderInterface

class GroupOrder : GroupOrderInterface<GroupMember> {
    override var id: String? = null
    override var name: String? = null
    override var token: String? = null
    override var orderId: String? = null
    override var locked: Boolean = false
    override var members: List<GroupMember>? = null
    override var groupMemberCountLimit: Int = 0
    override var groupMemberSubtotalLimit: Double = 0.0
    override var subtotalLimit: Double = 0.0
}
