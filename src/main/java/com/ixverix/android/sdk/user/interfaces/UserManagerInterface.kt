package com.ixverix.android.sdk.user.interfaces

import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.user.NotificationPreferences

/**
 * T is the user, R the registration data, G a gift card registration, P a password change, F a
 * linked Facebook account and A a saved address.
 */
interface UserManagerInterface<
        T : UserDataInterface<*>,
        R : RegistrationInterface<*>,
        G : RegistrationGiftCardDataInterface<*, *, *>,
        P : UpdatePasswordInterface,
        F : FacebookDataInterface,
        A : AddressInterface> {
    /**
     * The last profile retrieved, null until then and after logout.
     */
    var userData: T?

    /**
     * The last address list retrieved.
     */
    var addresses: List<A>?

    val isUserStale: Boolean
    val isAddressStale: Boolean

    fun retrieveUserData(response: Response?)
    fun editUserData(user: T, response: Response?)
    fun register(registrationData: R, validateOnly: Boolean, response: Response?)
    fun retrieveAccountStatus(response: Response?)
    fun resetUserPassword(user: T, response: Response?)
    fun updatePassword(updatePassword: P, response: Response?)
    fun emailOptIn(email: String, optIn: Boolean, response: Response?)
    fun updateNotificationPreferences(preferences: NotificationPreferences, response: Response?)
    fun requestAccountDeletion(response: Response?)
    fun addConnectedAccount(account: F, response: Response?)
    fun retrieveAddresses(response: Response?)
    fun addAddress(address: A, response: Response?)
    fun updateAddress(address: A, response: Response?)
    fun deleteAddress(address: A, response: Response?)
}
