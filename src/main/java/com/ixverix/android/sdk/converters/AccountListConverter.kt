package com.ixverix.android.sdk.converters

import com.ixverix.android.sdk.user.Account

/**
 * Converts a JSON array of Account objects.
 */
class AccountListConverter : ListTypeConverter<Account>(Account::class.java)
