/*
 * Turns each UserManagerInterface call into one WebCaller request whose URL is Globals.baseUrl
 * plus a companion path, with isSynchronous, availableToken and headers inherited from
 * ManagerCore. Bodies come from the argument's own JSON method, a JSONObject built in place, or
 * LoganSquare for addresses. Calls that need a user name or an address id check it first; when it
 * is missing, they report through response.error and send nothing. webResponse is the one adapter
 * from WebCaller callbacks to the caller's Response, so error and token handling is the same for
 * every call.
 */
package com.ixverix.android.sdk.user

import com.bluelinelabs.logansquare.LoganSquare
import com.ixverix.android.sdk.Globals
import com.ixverix.android.sdk.Response
import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.errors.TokenRevokedException
import com.ixverix.android.sdk.errors.WebError
import com.ixverix.android.sdk.errors.WebErrorSet
import com.ixverix.android.sdk.events.LoggedOutEvent
import com.ixverix.android.sdk.interfaces.WebCallerResponseInterface
import com.ixverix.android.sdk.user.interfaces.AddressInterface
import com.ixverix.android.sdk.user.interfaces.FacebookDataInterface
import com.ixverix.android.sdk.user.interfaces.RegistrationGiftCardDataInterface
import com.ixverix.android.sdk.user.interfaces.RegistrationInterface
import com.ixverix.android.sdk.user.interfaces.UpdatePasswordInterface
import com.ixverix.android.sdk.user.interfaces.UserDataInterface
import com.ixverix.android.sdk.user.interfaces.UserManagerInterface
import com.ixverix.android.sdk.util.ManagerCore
import com.ixverix.android.sdk.util.Utility
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import java.io.IOException
import org.json.JSONObject

/**
 * Base for user managers: profile, registration, password, notification preferences, linked
 * accounts and saved addresses of the user's account. Each call goes through WebCaller with
 * availableToken and headers, and reply data goes to an abstract *Complete hook before the
 * caller's Response hears about it.
 */
abstract class AbstractUserManager<
        T : UserDataInterface<*>,
        R : RegistrationInterface<*>,
        G : RegistrationGiftCardDataInterface<*, *, *>,
        P : UpdatePasswordInterface,
        F : FacebookDataInterface,
        A : AddressInterface> : UserManagerInterface<T, R, G, P, F, A>, ManagerCore() {

    /**
     * Starts null, and nothing in this class assigns it, so it holds only what a subclass stores.
     */
    override var addresses: List<A>? = null

    /**
     * Gets the retrieveUserData reply cast to JsonObject, or null; a reply of another type would
     * make the cast throw before the caller hears anything.
     */
    protected abstract fun retrieveDataComplete(response: JsonObject?)

    /**
     * Same contract as retrieveDataComplete, for the retrieveAccountStatus reply.
     */
    protected abstract fun retrieveAccountStatusComplete(response: JsonObject?)

    /**
     * Runs only for a real registration; a validate-only register skips it.
     */
    protected abstract fun registerComplete(response: JsonObject?)

    /**
     * The one hook that gets a JsonArray; retrieveAddresses is also the only call that sets a
     * response type.
     */
    protected abstract fun retrieveAddressesComplete(json: JsonArray?)

    /**
     * An Otto handler for LoggedOutEvent once this object is registered on a bus; each subclass
     * decides what to drop.
     */
    @Subscribe
    abstract fun onLoggedOutEvent(event: LoggedOutEvent)

    override fun retrieveUserData(response: Response?) {
        WebCaller.Builder(isSynchronous, 1, Globals.baseUrl + ME_URL_PATH,
                webResponse(response) { retrieveDataComplete(it as JsonObject?) })
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    /**
     * Sends only the fields flagged in the user's editBitMap.
     */
    override fun editUserData(user: T, response: Response?) {
        // No hook runs and clearEditBitMap is not called here; the body is whatever
        // toUpdateDataJSONObject returns.
        WebCaller.Builder(isSynchronous, 2, Globals.baseUrl + ME_URL_PATH, webResponse(response))
                .setBody(user.toUpdateDataJSONObject().toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    /**
     * With validateOnly the server only checks the data and no account is made, so the reply is
     * not kept as the user.
     */
    override fun register(registrationData: R, validateOnly: Boolean, response: Response?) {
        // Example: validateOnly true gives baseUrl + ACCOUNT_URL_PATH + Constants.VALIDATE_ONLY,
        // while false appends nothing.
        val url = Globals.baseUrl + ACCOUNT_URL_PATH + if (validateOnly) Constants.VALIDATE_ONLY else ""
        // The hook runs in both cases but calls registerComplete only when validateOnly is false;
        // response.complete is reached either way unless the hook throws.
        WebCaller.Builder(isSynchronous, 4, url,
                webResponse(response) { if (!validateOnly) registerComplete(it as JsonObject?) })
                .setBody(registrationData.toJSONObject().toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun retrieveAccountStatus(response: Response?) {
        // The status path is the profile path with Constants.STATUS appended.
        WebCaller.Builder(isSynchronous, 1, Globals.baseUrl + ME_URL_PATH + Constants.STATUS,
                webResponse(response) { retrieveAccountStatusComplete(it as JsonObject?) })
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    /**
     * Asks for a reset mail to the user's userName; nobody is logged in, so the client token goes.
     */
    override fun resetUserPassword(user: T, response: Response?) {
        // When Utility.isNullOrEmpty flags userName, the caller gets an "Invalid user name" error
        // and no request is made.
        if (Utility.isNullOrEmpty(user.userName)) {
            response?.error(Throwable("Invalid user name"))
            return
        }
        WebCaller.Builder(isSynchronous, 4, Globals.baseUrl + ACCOUNT_URL_PATH + Constants.PASSWORD_RESET, webResponse(response))
                .setBody(user.toResetPasswordJSONObject().toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun updatePassword(updatePassword: P, response: Response?) {
        WebCaller.Builder(isSynchronous, 2, Globals.baseUrl + ME_URL_PATH + Constants.PASSWORD_ENDPOINT, webResponse(response))
                .setBody(updatePassword.toJSONObject().toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun emailOptIn(email: String, optIn: Boolean, response: Response?) {
        // The body has exactly two keys, named by Constants.EMAIL and Constants.EMAIL_OPT_IN, with
        // optIn as a JSON boolean.
        val body = JSONObject()
                .put(Constants.EMAIL, email)
                .put(Constants.EMAIL_OPT_IN, optIn)
        WebCaller.Builder(isSynchronous, 2, Globals.baseUrl + ME_URL_PATH + Constants.EMAIL_OPTIN, webResponse(response))
                .setBody(body.toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    /**
     * The whole preferences object is sent; the cached user is not changed, so callers refetch it.
     */
    override fun updateNotificationPreferences(preferences: NotificationPreferences, response: Response?) {
        // The ?. passes null to setBody when toJson returns null.
        WebCaller.Builder(isSynchronous, 2, Globals.baseUrl + ME_URL_PATH + Constants.NOTIFICATIONS, webResponse(response))
                .setBody(preferences.toJson()?.toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun requestAccountDeletion(response: Response?) {
        // No body is set; the request carries only the token and headers.
        WebCaller.Builder(isSynchronous, 4, Globals.baseUrl + ME_URL_PATH + Constants.REQUEST_ACCOUNT_DELETION, webResponse(response))
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun addConnectedAccount(account: F, response: Response?) {
        // The reply goes straight to the caller with no hook, so no cached field here changes.
        WebCaller.Builder(isSynchronous, 4, Globals.baseUrl + ME_URL_PATH + Constants.CONNECTED_ACCOUNTS_URL, webResponse(response))
                .setBody(account.toJSONObject().toString())
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun retrieveAddresses(response: Response?) {
        WebCaller.Builder(isSynchronous, 1, Globals.baseUrl + ADDRESS_URL_PATH,
                webResponse(response) { retrieveAddressesComplete(it as JsonArray?) })
                .setToken(availableToken)
                .addHeaders(headers)
                .setResponseType(2)
                .build().execute()
    }

    override fun addAddress(address: A, response: Response?) {
        // LoganSquare picks the mapper by the address's runtime class, so an Address goes through
        // Address$$JsonObjectMapper.
        val body = try {
            LoganSquare.serialize(address)
        } catch (e: IOException) {
            // A serialization failure reaches the caller, and the request is never built.
            response?.error(e)
            return
        }
        WebCaller.Builder(isSynchronous, 4, Globals.baseUrl + ADDRESS_URL_PATH, webResponse(response))
                .setBody(body)
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun updateAddress(address: A, response: Response?) {
        // A null or empty id stops the call before serializing, with an "Invalid address id"
        // error.
        if (Utility.isNullOrEmpty(address.id)) {
            response?.error(Throwable("Invalid address id"))
            return
        }
        val body = try {
            LoganSquare.serialize(address)
        } catch (e: IOException) {
            response?.error(e)
            return
        }
        // Example: id "a1" gives Globals.baseUrl + ADDRESS_URL_PATH + "/a1"; for an Address, the
        // body also repeats the id.
        WebCaller.Builder(isSynchronous, 2, "${Globals.baseUrl}$ADDRESS_URL_PATH/${address.id}", webResponse(response))
                .setBody(body)
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    override fun deleteAddress(address: A, response: Response?) {
        if (Utility.isNullOrEmpty(address.id)) {
            response?.error(Throwable("Invalid address id"))
            return
        }
        // Same per-id URL as updateAddress, but with no body.
        WebCaller.Builder(isSynchronous, 8, "${Globals.baseUrl}$ADDRESS_URL_PATH/${address.id}", webResponse(response))
                .setToken(availableToken)
                .addHeaders(headers)
                .build().execute()
    }

    /**
     * The reply goes to hook first, then to the caller's response. Server errors reach the caller
     * as a WebErrorSet; an expired token is left to userTokenExpired, which replays the call.
     */
    private fun webResponse(response: Response?, hook: ((Any?) -> Unit)? = null): WebCallerResponseInterface {
        // A new adapter is made per call, so each request reports to its own response and hook.
        return object : WebCallerResponseInterface {
            override fun complete(obj: Any?) {
                // Running the hook first means any state it stores is in place when the caller's
                // complete runs; if the hook throws, response.complete is skipped.
                hook?.invoke(obj)
                response?.complete(obj)
            }

            override fun error(code: Int, vararg message: WebError) {
                // The numeric code is dropped; the caller sees only the messages, wrapped in one
                // WebErrorSet.
                response?.error(WebErrorSet(*message))
            }

            override fun error(exception: Throwable) {
                response?.error(exception)
            }

            override fun tokenExpired(webCaller: WebCaller) {
                // Nothing is sent to response on this path; the WebCaller itself is handed to the
                // inherited userTokenExpired.
                this@AbstractUserManager.userTokenExpired(webCaller)
            }

            override fun tokenRevoked() {
                // A revoked token reaches the caller only as a TokenRevokedException through
                // error.
                response?.error(TokenRevokedException())
            }
        }
    }

    /**
     * Paths are appended directly to Globals.baseUrl: "v1/account", "v1/account/me" and
     * "v1/account/me/address".
     */
    companion object {
        /**
         * Each path builds on the one before, so changing ACCOUNT_URL_PATH moves all three; as
         * const vals, they need the Constants parts to be compile-time constants.
         */
        private const val ACCOUNT_URL_PATH = "v1" + Constants.ACCOUNT
        private const val ME_URL_PATH = ACCOUNT_URL_PATH + Constants.ME
        private const val ADDRESS_URL_PATH = ME_URL_PATH + Constants.ADDRESS
    }
}
