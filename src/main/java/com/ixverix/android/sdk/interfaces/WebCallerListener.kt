package com.ixverix.android.sdk.interfaces

/**
 * Told before each call goes out.
 */
interface WebCallerListener {
    fun onPreExecute()
}
