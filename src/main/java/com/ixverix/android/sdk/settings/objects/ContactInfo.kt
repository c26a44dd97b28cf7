/*
 * Wraps a list of ContactInfoData together with a paging value held as a string.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class ContactInfo : Serializable {
    var data: List<ContactInfoData>? = null
    var paging: String? = null
}
