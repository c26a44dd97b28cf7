package com.ixverix.android.sdk.events

/**
 * Posted when a token refresh ends: exception is null when it succeeded.
 */
class TokenRefreshEvent(val exception: Throwable?)
