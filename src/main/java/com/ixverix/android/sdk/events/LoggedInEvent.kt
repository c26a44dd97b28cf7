package com.ixverix.android.sdk.events

/**
 * Posted by the app once the user has signed in.
 */
class LoggedInEvent
