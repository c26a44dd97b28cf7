package com.ixverix.android.sdk

import android.app.Application
import com.ixverix.android.sdk.util.Utility

/**
 * Entry point to the application that uses the SDK: the one that the app set in
 * Utility.application, or null before that.
 */
object CardFreeSDK {
    @JvmStatic
    fun getInstance(): Application? = Utility.application
}
