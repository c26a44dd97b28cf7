package com.ixverix.android.sdk.user.interfaces

/**
 * A year of 0 means the year is not given.
 */
interface BirthdayInterface {
    var month: Int
    var day: Int
    var year: Int
}
