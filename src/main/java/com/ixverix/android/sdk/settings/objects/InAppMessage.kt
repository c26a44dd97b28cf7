package com.ixverix.android.sdk.settings.objects

import com.ixverix.android.sdk.settings.objects.interfaces.InAppMessageInterface
import java.io.Serializable

/**
 * A message the merchant shows in the app between its start and end date and time.
 */
class InAppMessage : Serializable, InAppMessageInterface {
    override var publicId: String? = null
    override var title: String? = null
    override var bodyContent: String? = null
    override var ctaContent: String? = null
    override var ctaLink: String? = null
    override var primaryImageUrl: String? = null
    override var inAppMessageType: String? = null
    override var startDate: String? = null
    override var startTime: String? = null
    override var endDate: String? = null
    override var endTime: String? = null
    override var alwaysShow: Boolean = false
    /**
     * Read and written under the JSON key "isMandatory".
     */
    override var mandatory: Boolean = false
    /**
     * Set by the app once the message has been shown; not part of the JSON.
     */
    var userSeen: Boolean = false
}
