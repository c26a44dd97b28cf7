package com.ixverix.android.sdk.services

import com.ixverix.android.sdk.WebCaller
import com.ixverix.android.sdk.oauth.OauthManager
import com.ixverix.android.sdk.services.interfaces.ServiceInterface
import com.ixverix.android.sdk.services.interfaces.ServiceManagerInterface
import com.ixverix.android.sdk.util.ManagerCore

/**
 * Both collections start as null. Until a subclass assigns them, addService and removeService do
 * nothing and getService returns null.
 */
abstract class AbstractServiceManager<T : ServiceInterface<*>> : ManagerCore(), ServiceManagerInterface<T> {

    /**
     * id_service gives access to services by service id, services holds the available services.
     * Use addService and removeService so that both are updated together.
     */
    protected var id_service: MutableMap<String, T>? = null
    protected var services: MutableList<T>? = null

    override fun userTokenExpired(wcVars: WebCaller?) {
        OauthManager.userTokenExpired(wcVars)
    }

    override fun getAvailableServices(): List<T>? {
        return services
    }

    override fun getService(id: String): T? {
        return id_service?.get(id)
    }

    /**
     * Adds service to the service list and to the id map.
     */
    fun addService(service: T) {
        if (services != null) {
            services!!.add(service)
        }
        // A second service with the same id replaces the map entry, but both stay in the list.
        id_service?.put(service.id, service)
    }

    /**
     * Removes service from the service list and from the id map.
     */
    fun removeService(service: T) {
        if (services != null) {
            services!!.remove(service)
        }
        // Map removal is by id only, so it also drops a different service registered under the
        // same id.
        id_service?.remove(service.id)
    }
}
