package com.ixverix.android.sdk.user.loyalty.pointgifting

/**
 * A gift of numPoints points of one currency to the account with the recipient's email.
 */
class SendPointsData(
    var currencyPublicId: String?,
    var numPoints: Int,
    var recipientEmail: String?
)
