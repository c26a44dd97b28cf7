/*
 * One contact entry of a given type, holding phone numbers, email, description, and the weekday
 * and weekend days and hours, all kept as strings.
 */
package com.ixverix.android.sdk.settings.objects

import java.io.Serializable

class ContactInfoData : Serializable {
    var altPhoneNumber: String? = null
    var description: String? = null
    var email: String? = null
    var phoneNumber: String? = null
    var type: String? = null
    var weekdayHours: String? = null
    var weekdays: String? = null
    var weekendHours: String? = null
    var weekends: String? = null
}
