/*
 * Holds a user's profile as flat fields and records which editable fields have changed in the Long
 * editBitMap, with one bit per field. The setters for email, userName, firstName, lastName,
 * primarySmsNumber, birthday, zip, addresses and notificationPreferences OR in their bit when the
 * new value differs from the current one. toUpdateDataJSONObject then reads those bits to build a
 * JSON body that holds only the flagged fields. Flags stay set, including those raised while
 * parsing, until clearEditBitMap zeroes them. toJsonObject writes the whole object through
 * LoganSquare instead.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.user.interfaces.UserDataInterface
import com.ixverix.android.sdk.user.interfaces.UserSettingsManagerInterface
import com.ixverix.android.sdk.util.Utility
import java.io.IOException
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * User pojo - flat structured user data.
 */
class User : UserDataInterface<Account> {

    override var masterAccountId: String? = null

    override var accountCreationType: String? = null

    override var userName: String? = null
        set(value) {
            // A value that Utility.isNullOrEmpty rejects is dropped outright, so the old value
            // stays and no bit is set; the email, firstName, lastName, primarySmsNumber and zip
            // setters use the same guard.
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            // Reassigning the current value leaves the map as it is, but a bit that is already set
            // is never cleared here.
            if (value != field) {
                editBitMap = editBitMap or 0x02
            }
            field = value
        }

    override var email: String = ""
        set(value) {
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            if (value != field) {
                editBitMap = editBitMap or 0x01
            }
            field = value
        }

    override var firstName: String? = null
        set(value) {
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            if (value != field) {
                editBitMap = editBitMap or 0x04
            }
            field = value
        }

    override var lastName: String? = null
        set(value) {
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            if (value != field) {
                editBitMap = editBitMap or 0x08
            }
            field = value
        }

    override var birthday: Birthday? = null
        set(value) {
            // A birthday that Utility.isBirthdayValid rejects is ignored entirely. A valid one
            // sets 0x20 unless it is non-null and equal to the current value, so a null that
            // passes validation still flags a change.
            if (!Utility.isBirthdayValid(value)) {
                return
            } else {
                // Set the bitmap only if the birthday has changed
                if (value != null && value == field) {
                    // If the birthday hasn't changed, don't set the bitmap, just set the birthday.
                } else {
                    editBitMap = editBitMap or 0x20
                }
            }
            field = value
        }

    override var gender: String? = null

    override var phoneNumber: String? = null

    override var primarySmsNumber: String? = null
        set(value) {
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            if (value != field) {
                editBitMap = editBitMap or 0x10
            }
            field = value
        }

    override var pendingPhoneNumber: String? = null

    override var shadowAccountId: String? = null

    override var emailVerified: Boolean = false

    override var primarySmsVerified: Boolean = false

    override var usesThirdPartyAuthentication: Boolean = false

    override var versionOfTermsLastAccepted: String? = null

    override var defaultPaymentTypeCode: String? = null

    override var registrationDate: Date? = null

    override var lastModified: Date? = null

    override var zip: String? = null
        set(value) {
            if (Utility.isNullOrEmpty(value)) {
                return
            }
            if (value != field) {
                editBitMap = editBitMap or 0x40
            }
            field = value
        }

    override var addresses: List<Address>? = null
        set(value) {
            // There is no empty check here: any assignment while the current list is null flags
            // 0x80, including assigning null again.
            if (addresses == null || value != addresses) {
                editBitMap = editBitMap or 0x80
            }
            field = value
        }

    override var userPreferences: UserPreferences? = null

    override var enrolledInLoyalty: Boolean = false

    override var connectedAccounts: List<Account>? = null

    override var accountStatus: String? = null

    override var smsVerificationRequired: Boolean = true

    var notificationPreferences: NotificationPreferences? = null
        set(value) {
            // We only want to update if value != null along with the value != field
            // A null value never flags a change
            if (value != null && value != field) {
                editBitMap = editBitMap or 0x0100
            }
            field = value
        }

    override var accountId: String? = null

    override var merchantId: String? = null

    var emailVerificationRequired: Boolean = true

    var phoneVerificationRequired: Boolean = true

    var allowOfferRedemption: Boolean = true

    var allowInStoreOfferRedemption: Boolean = true

    // Flags
    override var editBitMap: Long = 0

    /**
     * Combines firstName and lastName into a singular String.
     * @return the concatenated first name and last name
     */
    override val name: String
        get() = "$firstName $lastName"

    override val userSettings: UserSettingsManagerInterface<*>?
        get() = null

    /**
     * Tests each bit in turn: 0x01 email, 0x02 userName, 0x04 firstName, 0x08 lastName, 0x10
     * primarySmsNumber, 0x20 birthdayInfo, 0x40 zip, 0x80 addresses, 0x100
     * notificationPreferences. With editBitMap 0x0C only firstName and lastName are written. The
     * bits are not cleared afterwards.
     */
    override fun toUpdateDataJSONObject(): JSONObject {
        val json = JSONObject()
        try {
            if (0x04L == editBitMap and 0x04) {
                json.put("firstName", firstName)
            }
            if (0x08L == editBitMap and 0x08) {
                json.put("lastName", lastName)
            }
            if (0x10L == editBitMap and 0x10) {
                // Only digits are sent, so "(555) 123-4567" becomes "5551234567"; a null number
                // adds nothing even when its bit is set.
                primarySmsNumber?.let { number ->
                    val primarySmsNumberSanitized = number.filter { it.isDigit() }
                    json.put("primarySmsNumber", primarySmsNumberSanitized)
                }
            }
            if (0x01L == editBitMap and 0x01) {
                json.put("email", email)
            }
            if (0x02L == editBitMap and 0x02) {
                json.put("userName", userName)
            }
            if (0x20L == editBitMap and 0x20) {
                // org.json's put removes the key instead of storing null, so a null birthday
                // leaves birthdayInfo out.
                json.put("birthdayInfo", birthday?.toJsonObject())
            }
            if (0x40L == editBitMap and 0x40) {
                json.put("zip", zip)
            }
            if (0x80L == editBitMap and 0x80) {
                addresses?.let {
                    try {
                        // Serializing a list returns JSON text, so addresses are stored as a
                        // string value, whereas notification preferences below are parsed back
                        // into a nested JSONObject.
                        json.put("addresses", LoganSquare.serialize(it, Address::class.java))
                    } catch (e: IOException) {
                        // Addresses are left out if they can't be serialized
                    }
                }
            }
            if (0x0100L == editBitMap and 0x0100) {
                try {
                    notificationPreferences?.let {
                        val prefsStr = LoganSquare.serialize(it)
                        json.put(NOTIFICATION_PREFERENCES, JSONObject(prefsStr))
                    }
                } catch (e: IOException) {
                    // Notification preferences are left out if they can't be serialized
                }

            }
        } catch (e: JSONException) {
            // A JSONException skips the remaining puts, and the fields added before it are still
            // returned.
            e.printStackTrace()
        }

        return json
    }

    /**
     * Assigning an object equal to the current one sets no bit, so this marks preferences as
     * changed when they are edited in place.
     */
    fun flagNotificationPreferencesChanged() {
        editBitMap = editBitMap or 0x0100
    }

    override fun clearEditBitMap() {
        // After this, toUpdateDataJSONObject returns an empty object until a setter flags a field
        // again.
        editBitMap = 0
    }

    override fun toResetPasswordJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("emailAddress", userName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    override fun toJsonObject(): JSONObject {
        try {
            // LoganSquare writes the text through User$$JsonObjectMapper, and the text is parsed
            // back into a JSONObject; if either step fails, an empty object is returned.
            return JSONObject(LoganSquare.serialize(this))
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return JSONObject()
    }

    override val isUpdateDD: Boolean
        get() = false

    companion object {

        private val NOTIFICATION_PREFERENCES = "notificationPreferences"
    }
}
