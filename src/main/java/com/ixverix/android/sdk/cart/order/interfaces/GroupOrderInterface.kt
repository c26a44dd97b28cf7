package com.ixverix.android.sdk.cart.order.interfaces

/**
 * A group order shared through its token, with its members (M).
 */
interface GroupOrderInterface<M : GroupMemberInterface> {
    val id: String?
    val name: String?
    val token: String?
    val orderId: String?
    val locked: Boolean
    val members: List<M>?
    val groupMemberCountLimit: Int
    val groupMemberSubtotalLimit: Double
    val subtotalLimit: Double
}
