package com.ixverix.android.sdk.user

/**
 * An outside account (such as Facebook) connected to the user's account.
 */
class Account {
    var connectedAccountType: String? = null
    var connectedAccountUserId: String? = null
    var connectedAccountUserName: String? = null
    var token: String? = null
    var tokenExpires: String? = null
}
