package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

/**
 * How to reach the merchant's support: by email, phone or an external page.
 */
class ContactSupportData : Serializable {
    var title: String? = null
    var description: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var externalUrl: String? = null
}
