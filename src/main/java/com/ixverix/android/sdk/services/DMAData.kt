package com.ixverix.android.sdk.services

/**
 * The store DMA (designated market area) and how much of its traffic is monitored.
 */
class DMAData {
    var dmaCode: String? = null
    var mobileMonitoringEnabled: Boolean = false
    var mobileMonitoringPercentage: Int? = null
}
