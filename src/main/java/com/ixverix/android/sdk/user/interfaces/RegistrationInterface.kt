/*
 * Data of a new account; AbstractUserManager.register sends toJSONObject as its body, for a
 * validate-only check as well as a real registration.
 */
package com.ixverix.android.sdk.user.interfaces

import org.json.JSONObject

interface RegistrationInterface<B : BirthdayInterface> {
    val userName: String?
    val email: String
    val password: String?
    val firstName: String?
    val lastName: String?
    val primarySmsNumber: String?
    val birthday: B?
    val favoriteStore: String?
    val referralCode: String?
    val isEnrollInLoyalty: Boolean

    /**
     * The body of a register request.
     */
    fun toJSONObject(): JSONObject
}
