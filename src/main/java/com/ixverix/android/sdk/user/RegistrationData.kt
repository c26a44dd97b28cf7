package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.user.interfaces.RegistrationInterface
import org.json.JSONException
import org.json.JSONObject

/**
 * Data class containing information to be sent during registration.
 *
 */
class RegistrationData : RegistrationInterface<Birthday> {
    /**
     * Holds the Facebook id for Facebook registration; only the FACEBOOK branch of toJSONObject
     * sends it.
     */
    override var userName: String? = null
        private set

    /**
     * Selects the branch of toJSONObject; it holds one of the Type constants and starts as
     * CARDFREE.
     */
    private var type = 1

    private var isSmsNotification: Boolean? = null

    private var isPushNotification: Boolean? = null

    override var isEnrollInLoyalty: Boolean = false
        private set
    override var email: String = ""
        private set
    override var primarySmsNumber: String? = null
        private set
    override var firstName: String? = null
        private set
    override var lastName: String? = null
        private set
    override var birthday: Birthday? = null
        private set
    var zip: String? = null
        private set
    override var favoriteStore: String? = null
        private set
    override var referralCode: String? = null
        private set
    override var password: String? = null
        private set

    /**
     * Get JSON object for registrationData
     *
     * @return JSONObject representing object
     */
    override fun toJSONObject(): JSONObject {
        // With org.json, putting a null value removes the key, so unset nullable fields are left
        // out of the request.
        val dataObj = JSONObject()
        try {
            when (type) {
                Type.CARDFREE -> {
                    dataObj.put("password", password)
                    dataObj.put("email", email)
                    dataObj.put("firstName", firstName)
                    dataObj.put("lastName", lastName)
                    dataObj.put("zip", zip)
                    dataObj.put("referredByCode", referralCode)
                    primarySmsNumber?.let {
                        // Only digits are sent, e.g. "(555) 123-4567" becomes "5551234567".
                        dataObj.put("primarySmsNumber", it.filter { it.isDigit() })
                    }
                    birthday?.let {
                        dataObj.put("birthdayInfo", it.toJsonObject())
                    }
                    favoriteStore?.let {
                        dataObj.put("favoriteStoreId", it)
                    }
                    // The preferences object is always sent, and it is empty when neither
                    // preference was given.
                    val notificationPreferences = JSONObject()
                    isSmsNotification?.let {
                        notificationPreferences.put("sms", it)
                    }
                    isPushNotification?.let {
                        notificationPreferences.put("push", it)
                    }
                    dataObj.put("notificationPreferences", notificationPreferences)
                    dataObj.put("device", Globals.deviceInfo)
                }
                Type.FACEBOOK -> {
                    dataObj.put("email", email)
                    dataObj.put("facebookId", userName)
                    // Facebook registration stores the token in firstName and its expiry in
                    // lastName, so these keys read those fields.
                    dataObj.put("token", firstName)
                    dataObj.put("tokenExpires", lastName)
                    dataObj.put("device", Globals.deviceInfo)
                }
                Type.PHONE -> {
                    primarySmsNumber?.let {
                        dataObj.put("phoneNumber", it.filter { it.isDigit() })
                    }
                    birthday?.let {
                        dataObj.put("birthdayInfo", it.toJsonObject())
                    }
                    dataObj.put("firstName", firstName)
                    dataObj.put("lastName", lastName)
                    // Email is optional for phone registration; the constructor turns a null email
                    // into an empty string, which is left out here.
                    if (email.isNotEmpty()) dataObj.put("email", email)
                    dataObj.put("zip", zip)
                    dataObj.put("referredByCode", referralCode)
                    favoriteStore?.let {
                        dataObj.put("favoriteStoreId", it)
                    }
                    password?.let {
                        dataObj.put("password", it)
                    }
                }
            }
            // The flag is only written when true; false leaves the key out.
            if (isEnrollInLoyalty) {
                dataObj.put("enrollInLoyalty", true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return dataObj
    }

    /**
     * Constructor for Phone registration
     *
     * @param primarySmsNumber phone number
     * @param firstName        first name
     * @param lastName         last name
     * @param birthday         birthday
     * @param email            email
     * @param zip              zip
     * @param favoriteStore    favorite store
     * @param referralCode     referral code
     * @param password         password for account
     * @param enrollInLoyalty  enroll in loyalty
     */
    internal constructor(
        primarySmsNumber: String,
        firstName: String?,
        lastName: String?,
        birthday: Birthday?,
        email: String?,
        zip: String?,
        favoriteStore: String?,
        referralCode: String?,
        password: String?,
        enrollInLoyalty: Boolean
    ) {
        this.email = ""
        type = Type.CARDFREE

        this.primarySmsNumber = primarySmsNumber
        this.firstName = firstName
        this.lastName = lastName
        this.birthday = birthday
        this.email = email ?: ""
        this.zip = zip
        this.favoriteStore = favoriteStore
        this.referralCode = referralCode
        this.password = password
        this.isEnrollInLoyalty = enrollInLoyalty

        // The final type is PHONE, which selects the phone branch when serializing.
        type = Type.PHONE
    }

    /**
     * Constructor for CardFree registration
     *
     * @param password         password for account
     * @param userName         user name
     * @param email            email
     * @param firstName        first name
     * @param lastName         last name
     * @param primarySmsNumber phone number
     * @param zip              zip
     * @param birthday         birthday
     * @param favoriteStore    favorite store
     * @param referralCode     referral code
     * @param smsNotification  sms notification preference
     * @param pushNotification push notification preference
     * @param enrollInLoyalty  enroll in loyalty
     */
    internal constructor(
        password: String?,
        userName: String?,
        email: String,
        firstName: String?,
        lastName: String?,
        primarySmsNumber: String?,
        zip: String?,
        birthday: Birthday?,
        favoriteStore: String?,
        referralCode: String?,
        smsNotification: Boolean?,
        pushNotification: Boolean?,
        enrollInLoyalty: Boolean
    ) {
        type = Type.CARDFREE

        this.password = password
        this.userName = userName
        this.email = email
        this.firstName = firstName
        this.lastName = lastName
        this.primarySmsNumber = primarySmsNumber
        this.zip = zip
        this.birthday = birthday
        this.favoriteStore = favoriteStore
        this.referralCode = referralCode
        this.isSmsNotification = smsNotification
        this.isPushNotification = pushNotification
        this.isEnrollInLoyalty = enrollInLoyalty
    }

    /**
     * Constructor for Facebook registration
     *
     * @param facebookId   id retrieved from facebook login
     * @param email        email address retrieved from facebook login
     * @param token        used for saving token to be sent to CardFree login
     * @param tokenExpires used for saving token expiration to be sent to CardFree login
     */
    internal constructor(facebookId: String, email: String, token: String, tokenExpires: String) {
        type = Type.FACEBOOK

        this.userName = facebookId
        this.email = email
        this.firstName = token
        this.lastName = tokenExpires
    }

    /**
     * Values stored in type; CARDFREE is also the default.
     */
    private object Type {
        const val CARDFREE = 1
        const val FACEBOOK = 2
        const val PHONE = 3
    }
}
