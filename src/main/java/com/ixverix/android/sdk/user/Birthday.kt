package com.ixverix.android.sdk.user

import com.ixverix.android.sdk.user.interfaces.BirthdayInterface

import org.json.JSONException
import org.json.JSONObject

class Birthday : BirthdayInterface {

    /**
     * integer
     *
     *
     * The month of the user's birth
     */
    override var month: Int = 0

    /**
     * integer
     *
     *
     * The day of the user's birth
     */
    override var day: Int = 0

    /**
     * integer | null
     *
     *
     * The year of the user's birth (optional)
     */
    override var year: Int = 0

    /**
     * updateDD is accepted but not stored, so this behaves like the three-argument constructor.
     */
    constructor(month: Int, day: Int, year: Int, updateDD: Boolean) {
        this.month = month
        this.day = day
        this.year = year
    }

    constructor(month: Int, day: Int, year: Int) {
        this.month = month
        this.day = day
        this.year = year
    }

    constructor(month: Int, day: Int) {
        this.month = month
        this.day = day
        // A year of 0 means "no year"; toJsonObject then omits the key.
        this.year = 0
    }

    constructor() {
        this.month = 0
        this.day = 0
        this.year = 0
    }

    /**
     * Equal only when month, day and year all match, so a birthday without a year (0) never equals
     * one with a year.
     */
    override fun equals(o: Any?): Boolean {
        if (o == null) {
            return false
        }
        if (o !is Birthday) {
            return false
        }
        if ((o as Birthday?)!!.month != month) {
            return false
        }
        return if ((o as Birthday?)!!.day != day) {
            false
        } else (o as Birthday?)!!.year == year
    }

    /**
     * Convert the Birthday object to a JSONObject for making requests
     *
     * @return JSONObject for the request
     */
    fun toJsonObject(): JSONObject? {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("month", month)
            jsonObject.put("day", day)
            // Year 0 is left out of the request, unlike the LoganSquare mapper, which always
            // writes it.
            if (year != 0) {
                jsonObject.put("year", year)
            }
        } catch (e: JSONException) {
            // On failure the exception is only printed, and the object is returned with whatever
            // keys were already put.
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Uses the same three fields as equals, so equal birthdays hash alike.
     */
    override fun hashCode(): Int {
        var result = month
        result = 31 * result + day
        result = 31 * result + year
        return result
    }
}
