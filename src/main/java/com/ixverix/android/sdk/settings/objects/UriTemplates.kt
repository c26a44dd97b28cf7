package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * Link templates. The JSON keys are groupOrder_Join, loyalty_Enroll, orderAheadAtTable,
 * orderAtTable and payAtTable_directLookup.
 */
class UriTemplates : Serializable {
    var groupOrderJoinTemplate: String? = null
    var loyaltyEnrollTemplate: String? = null
    var orderAheadAtTable: String? = null
    var orderAtTable: String? = null
    var payAtTableDirectLookupTemplate: String? = null
}
