package com.ixverix.android.sdk.services.interfaces

import com.ixverix.android.sdk.Response

/**
 * A service that the app can run by id; data holds the result of the last run.
 */
interface ServiceInterface<T : ServiceDataInterface<*>> {
    val id: String
    val isAvailable: Boolean
    val data: T?

    fun perform()

    fun perform(input: Any): Any?

    fun perform(input: Any?, callback: Response?)
}
