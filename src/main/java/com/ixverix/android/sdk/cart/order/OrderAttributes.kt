package com.ixverix.android.sdk.cart.order

/**
 * What the server allows on an order, read through [OrderAttributes$$JsonObjectMapper].
 */
class OrderAttributes {
    var allowsAccountOffers: Boolean = false
    var allowsPromoCodes: Boolean = false
    var canAddAccountOffer: Boolean = false
    var canAddPromoCode: Boolean = false
    var canAssignAccount: Boolean = false
    var canRemoveOffers: Boolean = false
}
