/*
 * An empty event type, taken by AbstractPaymentManager.onLoggedOutEvent.
 */
package com.ixverix.android.sdk.events

class LoggedOutEvent
