/*
 * One callback, initDone, that passes a Boolean success flag.
 */
package com.ixverix.android.sdk.interfaces

interface SDKInitCallbackInterface {
    fun initDone(success: Boolean)
}
