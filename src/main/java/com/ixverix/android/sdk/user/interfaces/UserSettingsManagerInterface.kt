package com.ixverix.android.sdk.user.interfaces

/**
 * Per-user settings store; T is the type of the settings it keeps. User gives none.
 */
interface UserSettingsManagerInterface<T>
