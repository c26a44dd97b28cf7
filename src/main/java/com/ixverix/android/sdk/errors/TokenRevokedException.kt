package com.ixverix.android.sdk.errors

/**
 * The user's token was revoked by the server: the user has to sign in again.
 */
class TokenRevokedException : Exception()
