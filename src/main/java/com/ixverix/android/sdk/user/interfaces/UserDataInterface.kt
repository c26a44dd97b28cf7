/*
 * Describes the profile that AbstractUserManager reads and edits. editUserData sends
 * toUpdateDataJSONObject, and resetUserPassword checks userName before sending
 * toResetPasswordJSONObject. email and name are non-null, unlike the other text fields.
 */
package com.ixverix.android.sdk.user.interfaces

import com.ixverix.android.sdk.user.Address
import com.ixverix.android.sdk.user.Birthday
import com.ixverix.android.sdk.user.UserPreferences
import org.json.JSONObject
import java.util.Date

/**
 * The user's profile. A is the linked (connected) account type.
 */
interface UserDataInterface<A> {
    val accountId: String?
    val masterAccountId: String?
    val shadowAccountId: String?
    val merchantId: String?
    val accountCreationType: String?
    val accountStatus: String?
    val userName: String?
    val email: String
    val firstName: String?
    val lastName: String?
    val name: String
    /**
     * A concrete Birthday, while RegistrationInterface keeps its birthday type generic.
     */
    val birthday: Birthday?
    val gender: String?
    val phoneNumber: String?
    val primarySmsNumber: String?
    val pendingPhoneNumber: String?
    val emailVerified: Boolean
    val primarySmsVerified: Boolean
    val smsVerificationRequired: Boolean
    val usesThirdPartyAuthentication: Boolean
    val versionOfTermsLastAccepted: String?
    val defaultPaymentTypeCode: String?
    val registrationDate: Date?
    val lastModified: Date?
    val zip: String?
    val addresses: List<Address>?
    val userPreferences: UserPreferences?
    val enrolledInLoyalty: Boolean
    val connectedAccounts: List<A>?
    val userSettings: UserSettingsManagerInterface<*>?
    val isUpdateDD: Boolean

    /**
     * One bit per editable field, set when the field changes; toUpdateDataJSONObject sends only
     * the flagged fields.
     */
    val editBitMap: Long

    fun toUpdateDataJSONObject(): JSONObject
    /**
     * AbstractUserManager does not call this after editUserData, so resetting the flags is left to
     * the caller or the implementation.
     */
    fun clearEditBitMap()
    fun toResetPasswordJSONObject(): JSONObject
    fun toJsonObject(): JSONObject
}
