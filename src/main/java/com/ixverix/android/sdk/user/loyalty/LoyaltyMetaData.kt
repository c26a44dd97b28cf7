/*
 * Extra fields of a LoyaltyContentData: check-in button text, a next-tier flag and two messages.
 */
package com.ixverix.android.sdk.user.loyalty

class LoyaltyMetaData {
    var checkInButtonCta: String? = null
    var hasNextTier: Boolean = false
    var message: String? = null
    var messageNoNextTier: String? = null
}
