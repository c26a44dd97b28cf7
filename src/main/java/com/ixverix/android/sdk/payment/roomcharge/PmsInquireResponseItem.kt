package com.ixverix.android.sdk.payment.roomcharge

/**
 * A reservation found by a room charge inquiry. Every value is kept as text.
 */
class PmsInquireResponseItem {
    var reservationId: String? = null
    var roomNumber: String? = null
    var hotelId: String? = null
    var profileId: String? = null
    var title: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var creditLimit: String? = null
    var noPost: String? = null
    var vip: String? = null
    var reference1: String? = null
}
