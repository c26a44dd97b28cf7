package com.ixverix.android.sdk.user.loyalty

/**
 * Display content of the loyalty program, such as the tier summary. type is the JSON
 * "contentType" and metaData the JSON "metadata".
 */
class LoyaltyContentData {
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var metaData: LoyaltyMetaData? = null
}
