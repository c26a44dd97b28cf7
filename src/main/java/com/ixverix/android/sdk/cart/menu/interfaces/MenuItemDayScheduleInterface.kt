package com.ixverix.android.sdk.cart.menu.interfaces

/**
 * One day's availability window, with times as "HH:mm:ss" in the store's local time.
 */
interface MenuItemDayScheduleInterface {
    val day: String?
    val startTime: String?
    val endTime: String?
}
