package com.ixverix.android.sdk.services.interfaces

/**
 * Keeps the services that the app may use, by id.
 */
interface ServiceManagerInterface<T : ServiceInterface<*>> {
    fun getAvailableServices(): List<T>?

    fun getService(id: String): T?
}
