package com.ixverix.android.sdk.keyboard

import android.widget.EditText

/**
 * A field that CAFKeyboard types into: whether the alpha layout shows its number row, and whether
 * the field takes digits only.
 */
class InputData(val input: EditText, var isAlphaNumbersEnabled: Boolean, var isNumericOnly: Boolean)
