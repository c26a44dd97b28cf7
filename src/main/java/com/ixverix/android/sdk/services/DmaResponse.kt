/*
 * Holds one store DMA lookup result: the DMA data, a distance and a store id.
 */
package com.ixverix.android.sdk.services

class DmaResponse {
    @JvmField
    var dma: DMAData? = null
    @JvmField
    var distance: Double? = null
    @JvmField
    var storeId: String? = null

    fun getDmaCode(): String? {
        return dma?.dmaCode
    }

    /**
     * Zero when dma or its percentage is null.
     */
    fun getMonitoringPercentage(): Int {
        return dma?.mobileMonitoringPercentage ?: 0
    }
}
