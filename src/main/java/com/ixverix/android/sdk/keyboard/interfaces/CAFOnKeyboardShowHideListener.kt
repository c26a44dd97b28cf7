package com.ixverix.android.sdk.keyboard.interfaces

/**
 * Told when CAFKeyboard appears or goes away.
 */
interface CAFOnKeyboardShowHideListener {
    fun onKeyboardShown()

    fun onKeyboardHidden()
}
