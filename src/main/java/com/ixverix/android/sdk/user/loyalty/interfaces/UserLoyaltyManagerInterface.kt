/*
 * Methods of a loyalty manager, each reporting through an optional Response: load the program with
 * or without a store id, enroll, send and claim points, and ask for a single-scan check-in token.
 */
package com.ixverix.android.sdk.user.loyalty.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.user.loyalty.SingleScanCheckinTokenData
import com.ixverix.android.sdk.user.loyalty.pointgifting.SendPointsData

interface UserLoyaltyManagerInterface<T : LoyaltyInterface<*>> {
    /**
     * The last loyalty program retrieved, null until then and after logout.
     */
    var loyalty: T?

    fun retrieveLoyalty(response: Response?)
    fun retrieveLoyalty(storeId: String?, response: Response?)
    fun enroll(response: Response?)
    fun sendPoints(data: SendPointsData, response: Response?)
    fun claimPoints(code: String, response: Response?)
    fun retrieveSingleScanCheckinToken(data: SingleScanCheckinTokenData, response: Response?)
}
