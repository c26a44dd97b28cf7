package com.ixverix.android.sdk.payment.roomcharge

/**
 * The answer of a hotel property management system (PMS) to a room charge inquiry: the matching
 * reservations, or the errors.
 */
class RoomCharge {
    var transactionStatus: String? = null
    var responseMessage: String? = null
    var responseSource: String? = null
    var failureReason: String? = null
    var paymentGatewayType: String? = null
    var pmsInquireResponseItems: List<PmsInquireResponseItem?>? = null
    var errors: List<PmsInquireError?>? = null
}
