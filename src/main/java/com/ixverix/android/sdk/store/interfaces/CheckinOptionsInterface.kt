package com.ixverix.android.sdk.store.interfaces

/**
 * checkinOptions holds the code that the store manager maps: 1 DineInOnly, 2 DriveThruOnly,
 * 3 Both, 0 anything else.
 */
interface CheckinOptionsInterface {
    var checkinOptions: Int
}
