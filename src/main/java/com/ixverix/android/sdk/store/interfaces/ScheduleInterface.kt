package com.ixverix.android.sdk.store.interfaces

/**
 * dayOfWeek uses Calendar numbering, SUNDAY = 1 through SATURDAY = 7.
 */
interface ScheduleInterface<out D> {
    fun isBreakfastAvailable(dayOfWeek: Int): Boolean
    fun getDaySchedule(dayOfWeek: Int): D
}
