package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * An order mode the merchant offers, and whether it is offered on mobile and on the web.
 */
class OrderMode : Serializable {
    /**
     * Read and written under the JSON key "orderMode".
     */
    var type: String? = null
    /**
     * Read and written under the JSON key "isMobile".
     */
    var mobile: Boolean = false
    /**
     * Read and written under the JSON key "isWeb".
     */
    var web: Boolean = false
}
