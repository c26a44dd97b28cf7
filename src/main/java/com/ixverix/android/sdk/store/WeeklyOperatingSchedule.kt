/*
 * Holds a store's week of daily schedules with a breakfast-closed flag per day, and looks both up
 * by java.util.Calendar day-of-week constants.
 */
package com.ixverix.android.sdk.store

import com.ixverix.android.sdk.store.interfaces.ScheduleInterface
import java.io.Serializable
import java.util.Calendar

class WeeklyOperatingSchedule : Serializable, ScheduleInterface<StoreDailySchedule?> {
    var sunday: StoreDailySchedule? = null

    /**
     * Flags default to false, so breakfast counts as available on any day that was never marked
     * closed.
     */
    var sundayBreakfastClosed: Boolean = false

    var monday: StoreDailySchedule? = null

    var mondayBreakfastClosed: Boolean = false

    var tuesday: StoreDailySchedule? = null

    var tuesdayBreakfastClosed: Boolean = false

    var wednesday: StoreDailySchedule? = null

    var wednesdayBreakfastClosed: Boolean = false

    var thursday: StoreDailySchedule? = null

    var thursdayBreakfastClosed: Boolean = false

    var friday: StoreDailySchedule? = null

    var fridayBreakfastClosed: Boolean = false

    var saturday: StoreDailySchedule? = null

    var saturdayBreakfastClosed: Boolean = false

    // Returns the inverse of the stored breakfast-closed flag for the given Calendar day.
    override fun isBreakfastAvailable(dayOfWeek: Int): Boolean {
        // The else branch yields true so that, once negated, a value outside Calendar.SUNDAY (1)
        // to Calendar.SATURDAY (7), such as 0, reports breakfast as unavailable.
        return !when (dayOfWeek) {
            Calendar.SUNDAY -> sundayBreakfastClosed
            Calendar.MONDAY -> mondayBreakfastClosed
            Calendar.TUESDAY -> tuesdayBreakfastClosed
            Calendar.WEDNESDAY -> wednesdayBreakfastClosed
            Calendar.THURSDAY -> thursdayBreakfastClosed
            Calendar.FRIDAY -> fridayBreakfastClosed
            Calendar.SATURDAY -> saturdayBreakfastClosed
            else -> true
        }
    }

    /**
     * Returns null both for a day number outside the Calendar constants and for a day whose
     * schedule was never set, so the result alone can't tell the two cases apart.
     */
    override fun getDaySchedule(dayOfWeek: Int): StoreDailySchedule? {
        return when (dayOfWeek) {
            Calendar.SUNDAY -> sunday
            Calendar.MONDAY -> monday
            Calendar.TUESDAY -> tuesday
            Calendar.WEDNESDAY -> wednesday
            Calendar.THURSDAY -> thursday
            Calendar.FRIDAY -> friday
            Calendar.SATURDAY -> saturday
            else -> null
        }
    }
}
