/*
 * Builds CAFKeyboard's alpha, symbols and numeric layouts as nested LinearLayouts. Each create
 * function stacks horizontal rows in a vertical layout. keyRow turns each character of a string
 * into a Button that gets its own StandardInputListener. Delete, shift, mode, space and done keys
 * get their listeners from the keyboard. Every key has a zero base width and a layout weight, and
 * a height of 48 dp converted to pixels. Only the alpha layout sets ids: on its four key rows and
 * its shift key.
 */
package com.ixverix.android.sdk.keyboard

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import com.ixverix.android.sdk.R

/*
 * The three key layouts of CAFKeyboard, built in code. Letter keys start in lower case;
 * CAFKeyboard.setShiftState switches the case of the labels in the alpha rows, and a key types
 * its current label.
 */

private const val KEY_HEIGHT_DP = 48

/**
 * Five rows: digits, three letter rows and the bottom row.
 */
internal fun createAlphaKeyboard(keyboard: CAFKeyboard): View {
    val context = keyboard.context
    val layout = verticalLayout(context)
    layout.addView(keyRow(context, R.id.numberRow, "1234567890", keyboard))
    layout.addView(keyRow(context, R.id.firstLetterRow, "qwertyuiop", keyboard))
    layout.addView(keyRow(context, R.id.secondLetterRow, "asdfghjkl", keyboard))

    // The third row starts empty so that shift can be inserted at index 0, before z to m are
    // added, and delete can be appended after them.
    val thirdRow = keyRow(context, R.id.thirdLetterRow, "", keyboard)
    thirdRow.addView(iconKey(context, android.R.drawable.arrow_up_float, R.string.keyboardShift, keyboard.ShiftListener()).apply { id = R.id.shift }, 0)
    addKeys(context, thirdRow, "zxcvbnm", keyboard)
    thirdRow.addView(iconKey(context, android.R.drawable.ic_input_delete, R.string.keyboardDelete, keyboard.DeleteListener()))
    layout.addView(thirdRow)

    // The "?123" key gets SymbolsListener and weight 1.5.
    layout.addView(bottomRow(context, "?123", keyboard.SymbolsListener(), keyboard))
    return layout
}

/**
 * The same bottom row as the alpha layout, but with "ABC" and LettersListener, and with no shift
 * key or row ids.
 */
internal fun createSymbolsKeyboard(keyboard: CAFKeyboard): View {
    val context = keyboard.context
    val layout = verticalLayout(context)
    layout.addView(keyRow(context, View.NO_ID, "1234567890", keyboard))
    // The escaped quote is a single character, so this string gives ten keys.
    layout.addView(keyRow(context, View.NO_ID, "-/:;()$&@\"", keyboard))
    val thirdRow = keyRow(context, View.NO_ID, ".,?!'#%*+", keyboard)
    thirdRow.addView(iconKey(context, android.R.drawable.ic_input_delete, R.string.keyboardDelete, keyboard.DeleteListener()))
    layout.addView(thirdRow)
    layout.addView(bottomRow(context, "ABC", keyboard.LettersListener(), keyboard))
    return layout
}

/**
 * A digit grid with no space or mode key. The done key sits alone in the last row at weight 1, so
 * it spans the full width.
 */
internal fun createNumericKeyboard(keyboard: CAFKeyboard): View {
    val context = keyboard.context
    val layout = verticalLayout(context)
    layout.addView(keyRow(context, View.NO_ID, "123", keyboard))
    layout.addView(keyRow(context, View.NO_ID, "456", keyboard))
    layout.addView(keyRow(context, View.NO_ID, "789", keyboard))
    // ".0" gives two keys, '.' and '0', followed by delete.
    val lastRow = keyRow(context, View.NO_ID, ".0", keyboard)
    lastRow.addView(iconKey(context, android.R.drawable.ic_input_delete, R.string.keyboardDelete, keyboard.DeleteListener()))
    layout.addView(lastRow)
    val doneRow = keyRow(context, View.NO_ID, "", keyboard)
    doneRow.addView(textKey(context, context.getString(R.string.keyboardDone), keyboard.EnterListener()))
    layout.addView(doneRow)
    return layout
}

private fun verticalLayout(context: Context): LinearLayout {
    val layout = LinearLayout(context)
    layout.orientation = LinearLayout.VERTICAL
    layout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    return layout
}

/** A row with one typing key per character of keys. */
private fun keyRow(context: Context, rowId: Int, keys: String, keyboard: CAFKeyboard): LinearLayout {
    val row = LinearLayout(context)
    row.id = rowId
    row.orientation = LinearLayout.HORIZONTAL
    row.gravity = Gravity.CENTER
    row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    addKeys(context, row, keys, keyboard)
    return row
}

private fun addKeys(context: Context, row: LinearLayout, keys: String, keyboard: CAFKeyboard) {
    // Keys are built per character, so each key types exactly one character.
    for (key in keys) {
        row.addView(textKey(context, key.toString(), keyboard.StandardInputListener()))
    }
}

/** Mode switch, space and done. */
private fun bottomRow(context: Context, modeLabel: String, modeListener: View.OnClickListener, keyboard: CAFKeyboard): LinearLayout {
    // Weights 1.5, 5 and 1.5: in an 800 px row, space gets 500 px and each of the other keys gets
    // 150 px.
    val row = keyRow(context, View.NO_ID, "", keyboard)
    row.addView(textKey(context, modeLabel, modeListener, 1.5f))
    row.addView(textKey(context, context.getString(R.string.keyboardSpace), keyboard.SpaceInputListener(), 5f))
    row.addView(textKey(context, context.getString(R.string.keyboardDone), keyboard.EnterListener(), 1.5f))
    return row
}

private fun textKey(context: Context, label: String, listener: View.OnClickListener, weight: Float = 1f): Button {
    val button = Button(context)
    button.text = label
    // This shows lower-case labels as they are, instead of in the button's caps style.
    button.isAllCaps = false
    // Zeroing both minimum widths and the padding leaves the weight alone to set the width, so ten
    // keys fit a narrow row.
    button.minWidth = 0
    button.minimumWidth = 0
    button.setPadding(0, 0, 0, 0)
    button.layoutParams = keyParams(context, weight)
    button.setOnClickListener(listener)
    return button
}

private fun iconKey(context: Context, icon: Int, description: Int, listener: View.OnClickListener): ImageButton {
    val button = ImageButton(context)
    button.setImageResource(icon)
    button.contentDescription = context.getString(description)
    // Icon keys are wider than letter keys, at weight 1.5.
    button.layoutParams = keyParams(context, 1.5f)
    button.setOnClickListener(listener)
    return button
}

private fun keyParams(context: Context, weight: Float): LinearLayout.LayoutParams {
    // The height is truncated to whole pixels: 132 px at density 2.75 and 72 px at density 1.5.
    val height = (KEY_HEIGHT_DP * context.resources.displayMetrics.density).toInt()
    // A zero width with a weight splits the row's width among its keys in proportion to their
    // weights.
    return LinearLayout.LayoutParams(0, height, weight)
}
