package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.LoganSquare

import java.io.IOException
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Notification opt-in preferences of a user account
 */
class NotificationPreferences {

    /**
     * The account's SMS opt-in status
     */
    var sms: Boolean = false

    /**
     * The account's email opt-in status
     */
    var email: Boolean = false

    /**
     * The account's push opt-in status
     */
    var push: Boolean = false

    var marketingOptIn: Boolean = false

    var marketingOptOutDate: Date? = null

    /**
     * Compares two NotificationPreferences for equality. They are equal if they have the same values
     * for each of their fields.
     *
     * @param o The NotificationPreferences to compare to
     * @return true if they are equal, false if not
     */
    override fun equals(o: Any?): Boolean {
        // Dates compare by instant, and two null dates count as equal.
        return (o is NotificationPreferences
                && o.sms == sms
                && o.email == email
                && o.push == push
                && o.marketingOptIn == marketingOptIn
                && o.marketingOptOutDate == marketingOptOutDate)
    }

    /**
     * Goes through the LoganSquare mapper to a string and then parses that string; either failure
     * returns null instead of throwing.
     */
    fun toJson(): JSONObject? {
        return try {
            val jsonString = LoganSquare.serialize(this)
            JSONObject(jsonString)
        } catch (e: IOException) {
            null
        } catch (e: JSONException) {
            null
        }

    }

    /**
     * Uses the same five fields as equals; a null date adds 0.
     */
    override fun hashCode(): Int {
        var result = sms.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + push.hashCode()
        result = 31 * result + marketingOptIn.hashCode()
        result = 31 * result + (marketingOptOutDate?.hashCode() ?: 0)
        return result
    }
}
