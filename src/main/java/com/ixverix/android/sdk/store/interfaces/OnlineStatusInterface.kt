package com.ixverix.android.sdk.store.interfaces

/**
 * status holds the online-status code that the store manager maps: 1 Online, 2 Offline, 3 Closed,
 * 4 ClosingSoon, 0 anything else.
 */
interface OnlineStatusInterface {
    var status: Int
}
