/*
 * A mutable MenuItemDayScheduleInterface; day, startTime and endTime all stay null until assigned
 * or parsed.
 */
package com.ixverix.android.sdk.cart.menu

import com.ixverix.android.sdk.cart.menu.interfaces.MenuItemDayScheduleInterface

class MenuItemDaySchedule : MenuItemDayScheduleInterface {
    override var day: String? = null
    override var startTime: String? = null
    override var endTime: String? = null
}
