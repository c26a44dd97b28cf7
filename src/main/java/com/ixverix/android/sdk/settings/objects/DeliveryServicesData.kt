package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * A delivery service the merchant uses; type is its name.
 */
class DeliveryServicesData : Serializable {
    var type: String? = null
}
