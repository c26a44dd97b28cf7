package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * A merchant an account or email belongs to.
 */
class MerchantData : Serializable {
    var merchantName: String? = null
    var merchantToken: String? = null
    var merchantType: String? = null
}
