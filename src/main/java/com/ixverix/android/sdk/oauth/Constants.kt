/*
 * Holds the JSON keys, grant-type values and URL path segments used by the OAuth code. LoginData
 * builds its login bodies from TYPE, CODE, EMAIL, PASSWORD and PHONE_NUMBER_OR_EMAIL, and Oauth
 * builds its client body from TOKEN and SECRET.
 */
package com.ixverix.android.sdk.oauth

/**
 * Internal, so these names can only be used inside this module.
 */
internal object Constants {
    const val SECRET = "secret"
    const val TOKEN = "token"
    const val GRANT = "grant_type"
    const val SCOPE = "scope"
    const val GRANT_TYPE_PASSWORD = "password_grant"
    const val GRANT_TYPE_TOKEN_REFRESH = "refresh_token"
    const val GRANT_TYPE_TOKEN_REVOKE = "revoke_token"
    const val ACCESS_TOKEN = "accessToken"
    /**
     * Same token as ACCESS_TOKEN, spelled in snake case rather than camel case; pick the spelling
     * the target request expects.
     */
    const val ACCESS_TOKEN_ARG = "access_token"
    const val STORE_ID = "store_id"
    const val CLIENT = "client"
    const val REFRESH_TOKEN = "refreshToken"
    const val GRANT_TYPE = "grantType"
    const val VERIFICATION_CODE = "verificationCode"
    const val PASSWORD = "password"
    const val PHONE_NUMBER = "phoneNumber"
    const val EMAIL = "email"
    const val EXPIRES = "expiresIn"
    const val RTDB_SCOPE = "realtime_database"
    const val RTDB_AUTH = "google_security"
    const val PHONE_NUMBER_OR_EMAIL = "phoneNumberOrEmail"

    //Account endpoints
    const val SLASH = "/"
    /**
     * Each path segment begins with a slash, so segments join by plain concatenation, for example
     * OAUTH + OAUTH_TOKEN gives "/oauth/token".
     */
    const val OAUTH = "/oauth"
    const val PHONE = "/phone"
    const val EMAIL_VERIFICATION = "/email-verification"
    const val OAUTH_VERIFICATION = "/verification"
    const val RESEND = "/resend"
    const val OAUTH_VERIFICATION_CODE = "/verification-code"
    const val OAUTH_TOKEN = "/token"
    const val OAUTH_CLIENT = "/client"
    const val OAUTH_ACCOUNT = "/account"
    const val OAUTH_EXTERNAL = "/external"
    const val OAUTH_LOGIN = "/login"
    const val DEVICE = "/device"
    const val OAUTH_SOCIAL = "/social"
    const val EXPIRE = "/expire"
    //Social Login
    const val TYPE = "type"
    /**
     * LoginData writes the social sign-in code under this key and the social or external login
     * type under TYPE just above.
     */
    const val CODE = "code"
    const val EXTERNAL_AUTH = "external_authorizations"
    const val USER = "user"
}
