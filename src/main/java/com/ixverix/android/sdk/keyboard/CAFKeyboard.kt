/*
 * Provides an on-screen keyboard view that types into registered EditText fields in place of the
 * system input method. Fields are registered with addInput, which turns off the soft keyboard on
 * them and shows this view when they gain focus or are clicked. show then picks the current field,
 * and setUpKeyboardForInput reads its inputType to choose the letter or numeric layout and a
 * capitalisation mode. Key listeners edit the current field's text at its cursor and then call
 * updateCapsState, which sets isShift from the text around the cursor and redraws letter case
 * through setShiftState.
 */
package com.ixverix.android.sdk.keyboard

import android.content.Context
import android.content.res.ColorStateList
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixverix.android.sdk.R
import com.ixverix.android.sdk.keyboard.interfaces.CAFOnKeyboardShowHideListener
import java.util.Locale
import kotlin.math.max

/**
 * All the business of what to do for each button should go here
 */
class CAFKeyboard : LinearLayout {

    /**
     * Registered fields in addInput order. When no field is current, setUpKeyboardForInput and the
     * delete, space and key listeners fall back to the first entry; with no entries they do
     * nothing.
     */
    private val inputs = mutableListOf<InputData>()

    /* Constructors */

    constructor(context: Context) : super(context) {
        // A secondary constructor body runs after all property initializers, so inputs, mode and
        // the lazy layouts are ready when init reads them.
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /** Views */

    private val alphaKeyboard: View by lazy { createAlphaKeyboard(this) }
    /**
     * The three layouts are built on first access, which init triggers through addView; each
     * builder is passed this view.
     */
    private val symbolsKeyboard: View by lazy { createSymbolsKeyboard(this) }
    private val numericKeyboard: View by lazy { createNumericKeyboard(this) }

    /** Variables */

    private var mode = MODE_ALPHA

    /**
     * Field that key presses edit; null until show runs or a listener falls back to inputs[0], and
     * show(null) sets it back to null.
     */
    private var currentInput: InputData? = null

    /**
     * Whether letter keys show upper case; only setShiftState makes the labels match it, so each
     * change here is followed by that call.
     */
    private var isShift = false

    /**
     * One of the CAPS_ constants, chosen from the current field's inputType; numeric fields always
     * get CAPS_NONE.
     */
    private var capsMode = CAPS_NONE

    /**
     * Set once any field is added through the three-argument public addInput and never cleared;
     * from then on every field keeps the isNumericOnly it was registered with instead of having it
     * recomputed from inputType.
     */
    private var overrideMode = false

    /** Listeners */

    private var listener: CAFOnKeyboardShowHideListener? = null

    /* Initialization */

    private fun init() {
        orientation = VERTICAL
        // Starts hidden; only show makes it visible.
        visibility = View.GONE
        addView(alphaKeyboard)
        addView(symbolsKeyboard)
        addView(numericKeyboard)
        // No field is registered yet, so this returns at once; setMode then shows the letter
        // layout.
        setUpKeyboardForInput()
        setMode(MODE_ALPHA)
    }

    /**
     * Rewrites each Button label in the number row and the three letter rows to upper or lower
     * case in the default locale, which leaves labels without case, such as digits, unchanged. The
     * shift ImageButton in the third row is tinted with the primary colour while shift is on and
     * the dark text colour otherwise.
     */
    private fun setShiftState() {
        val numberRow = alphaKeyboard.findViewById<LinearLayout>(R.id.numberRow)
        for (i in 0 until numberRow.childCount) {
            val child = numberRow.getChildAt(i)
            if (child is Button) {
                if (isShift) {
                    child.text = child.text.toString().uppercase(Locale.getDefault())
                } else {
                    child.text = child.text.toString().lowercase(Locale.getDefault())
                }
            }
        }
        val firstLetterRow = alphaKeyboard.findViewById<LinearLayout>(R.id.firstLetterRow)
        for (i in 0 until firstLetterRow.childCount) {
            val child = firstLetterRow.getChildAt(i)
            if (child is Button) {
                if (isShift) {
                    child.text = child.text.toString().uppercase(Locale.getDefault())
                } else {
                    child.text = child.text.toString().lowercase(Locale.getDefault())
                }
            }
        }
        val secondLetterRow = alphaKeyboard.findViewById<LinearLayout>(R.id.secondLetterRow)
        for (i in 0 until secondLetterRow.childCount) {
            val child = secondLetterRow.getChildAt(i)
            if (child is Button) {
                if (isShift) {
                    child.text = child.text.toString().uppercase(Locale.getDefault())
                } else {
                    child.text = child.text.toString().lowercase(Locale.getDefault())
                }
            }
        }
        val thirdLetterRow = alphaKeyboard.findViewById<LinearLayout>(R.id.thirdLetterRow)
        for (i in 0 until thirdLetterRow.childCount) {
            val child = thirdLetterRow.getChildAt(i)
            if (child is Button) {
                if (isShift) {
                    child.text = child.text.toString().uppercase(Locale.getDefault())
                } else {
                    child.text = child.text.toString().lowercase(Locale.getDefault())
                }
            } else if (child is ImageButton) {
                if (child.id == R.id.shift) {
                    val color = if (isShift) {
                        ContextCompat.getColor(context, R.color.cafPrimary)
                    } else {
                        ContextCompat.getColor(context, R.color.cafDarkText)
                    }
                    // The same colour is given for enabled and disabled states, so the tint does
                    // not change if the button is disabled.
                    val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
                    val colours = intArrayOf(color, color)
                    val colorList = ColorStateList(states, colours)
                    child.setImageTintList(colorList)
                }
            }
        }
    }

    /**
     * Applies the current field's settings: number-row visibility, layout mode and caps mode. It
     * has to run after currentInput changes, which both show methods do.
     */
    private fun setUpKeyboardForInput() {
        if (currentInput == null) {
            if (inputs.size > 0) {
                currentInput = inputs[0]
            } else {
                return
            }
        }
        /** Number Row */
        val numberRow = alphaKeyboard.findViewById<LinearLayout>(R.id.numberRow)
        if (currentInput!!.isAlphaNumbersEnabled) {
            numberRow.visibility = View.VISIBLE
        } else {
            numberRow.visibility = View.GONE
        }
        /** Mode */
        if (!overrideMode) {
            // Bit test on inputType: TYPE_CLASS_NUMBER (2) plus TYPE_NUMBER_FLAG_DECIMAL (8192) is
            // 8194, and 8194 and 2 gives 2, so the field is numeric. TYPE_CLASS_PHONE (3) also
            // passes, since 3 and 2 is 2, while TYPE_CLASS_TEXT (1) does not.
            currentInput!!.isNumericOnly = (currentInput!!.input.inputType and InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER || (currentInput!!.input.inputType and (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)) == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL) || currentInput!!.input.inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        if (currentInput!!.isNumericOnly) {
            setMode(MODE_NUMERIC)
            capsMode = CAPS_NONE
        } else {
            setMode(MODE_ALPHA)
            // Flags are checked as characters, then sentences, then words, and the first match
            // wins; an inputType of 8193 (TYPE_CLASS_TEXT 1 plus TYPE_TEXT_FLAG_CAP_WORDS 8192)
            // gives CAPS_WORD.
            capsMode = if ((currentInput!!.input.inputType and (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)) {
                CAPS_CHARACTER
            } else if ((currentInput!!.input.inputType and (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)) {
                CAPS_SENTENCE
            } else if ((currentInput!!.input.inputType and (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)) == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)) {
                CAPS_WORD
            } else {
                CAPS_NONE
            }
            // Passing false means a field with no caps flag keeps whatever shift state it already
            // had.
            updateCapsState(false)
        }
    }

    /* Inputs */

    fun addInput(et: EditText) {
        // Registers the field with the number row off and numeric-only taken from the same
        // number-class bit test, which setUpKeyboardForInput repeats on show unless overrideMode
        // is set.
        addInput(et, false, (et.inputType and InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER || (et.inputType and (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)) == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL))
    }

    private fun addInput(et: EditText, isNumbersEnabled: Boolean, isNumericOnly: Boolean) {
        val data = InputData(et, isNumbersEnabled, isNumericOnly)
        // Keeps the system keyboard from opening when the field gains focus.
        et.showSoftInputOnFocus = false
        et.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean -> if (hasFocus) show(data) }
        // A focus listener fires only when focus changes, so this click listener lets a tap on an
        // already focused field show the keyboard again.
        et.setOnClickListener(InputClickListener(data))
        inputs.add(data)
    }

    fun addInput(isNumbersEnabled: Boolean, isNumericOnly: Boolean, et: EditText) {
        overrideMode = true
        addInput(et, isNumbersEnabled, isNumericOnly)
    }

    /* Show/Hide Listeners*/

    fun setOnKeyboardShowHideListener(listener: CAFOnKeyboardShowHideListener?) {
        this.listener = listener
    }

    /* Actions */

    fun show(et: EditText) {
        // Inputs are matched by instance or by view id (when set), and the last match wins. If
        // nothing matches, the previously selected input stays current.
        for (data in inputs) {
            if (et === data.input || (et.id != View.NO_ID && et.id == data.input.id)) {
                currentInput = data
            }
        }
        if (currentInput == null) {
            return
        }
        setUpKeyboardForInput()
        visibility = View.VISIBLE
        listener?.onKeyboardShown()
    }

    fun show(data: InputData?) {
        // Unlike show(EditText), a null argument clears the current field before returning, and
        // visibility is left as it was.
        currentInput = data
        if (data == null) {
            return
        }
        setUpKeyboardForInput()
        visibility = View.VISIBLE
        listener?.onKeyboardShown()
    }

    /**
     * Only hides the view; currentInput and shift state are kept for the next show.
     */
    fun hide() {
        visibility = View.GONE
        listener?.onKeyboardHidden()
    }

    /**
     * Stores the mode and shows exactly one of the three layouts; any other value is stored but
     * leaves every layout's visibility unchanged.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        when (mode) {
            MODE_ALPHA -> {
                alphaKeyboard.visibility = View.VISIBLE
                symbolsKeyboard.visibility = View.GONE
                numericKeyboard.visibility = View.GONE
            }
            MODE_SYMBOL -> {
                alphaKeyboard.visibility = View.GONE
                symbolsKeyboard.visibility = View.VISIBLE
                numericKeyboard.visibility = View.GONE
            }
            MODE_NUMERIC -> {
                alphaKeyboard.visibility = View.GONE
                symbolsKeyboard.visibility = View.GONE
                numericKeyboard.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets isShift from capsMode and the text before the cursor. isInput is true after a typed key
     * or space and lets CAPS_NONE drop shift after one key in the letter layout, so shift acts
     * once; delete passes false and keeps it.
     */
    private fun updateCapsState(isInput: Boolean) {
        if (currentInput == null) return
        if (capsMode == CAPS_CHARACTER) {
            if (!isShift) {
                isShift = true
                setShiftState()
            }
        } else if (capsMode == CAPS_WORD || capsMode == CAPS_SENTENCE) {
            val edittext = currentInput!!.input
            // Non-focusable fields have no usable cursor, so the end of the text stands in
            // for it.
            val position = if (edittext.isFocusable) edittext.selectionStart else if (edittext.text != null) edittext.text.length else 0
            if (position == 0) {
                if (!isShift) {
                    isShift = true
                    setShiftState()
                }
            } else {
                val text = edittext.text.toString()
                val toCompare: String = edittext.text.toString()
                // Trims characters with code 32 or below from both ends: st skips leading ones,
                // then end walks back over trailing ones. For "  ab " st becomes 2 and end 3,
                // giving "ab".
                var st = 0
                var end = toCompare.length - 1
                var foundText = false
                while (st <= end) {
                    val ch = toCompare[if (!foundText) st else end]
                    val test = ch.code <= 32
                    if (!foundText) {
                        if (test) {
                            st++
                        } else {
                            foundText = true
                        }
                    } else {
                        if (!test) {
                            break
                        }
                        end--
                    }
                }
                val stripped = toCompare.subSequence(st, end + 1).toString()
                // Text made only of whitespace counts as the start of input, so shift turns on.
                if (stripped.isEmpty()) {
                    if (!isShift) {
                        isShift = true
                        setShiftState()
                    }
                } else {
                    // With the cursor right after a space, CAPS_WORD always turns shift on.
                    // CAPS_SENTENCE turns it on only when the character before that space is '.',
                    // '!' or '?', or when the space is the first character, and otherwise leaves
                    // it as it was. For "Hi. " with the cursor at 4, text[3] is a space and
                    // text[2] is '.', so shift turns on.
                    if (text[position - 1] == ' ') {
                        if (capsMode == CAPS_WORD) {
                            isShift = true
                            setShiftState()
                        } else { // Caps Sentence
                            val periodChar = position - 2
                            if (periodChar >= 0) {
                                val c = text[periodChar]
                                if (c == '.' || c == '!' || c == '?') {
                                    isShift = true
                                    setShiftState()
                                }
                            } else {
                                isShift = true
                                setShiftState()
                            }
                        }
                    } else {
                        // Any other character before the cursor turns shift off, so after the
                        // first letter of a word the rest come out lower case.
                        if (isShift) {
                            isShift = false
                            setShiftState()
                        }
                    }
                }
            }
        } else {
            if (mode == MODE_ALPHA && isInput && isShift) {
                isShift = false
                setShiftState()
            }
        }
    }

    /* Button Listeners*/

    inner class LettersListener : View.OnClickListener {
        override fun onClick(v: View) {
            setMode(MODE_ALPHA)
        }
    }

    inner class SymbolsListener : View.OnClickListener {
        override fun onClick(v: View) {
            setMode(MODE_SYMBOL)
        }
    }

    /**
     * The enter key closes the keyboard and inserts nothing.
     */
    inner class EnterListener : View.OnClickListener {
        override fun onClick(v: View) {
            hide()
        }
    }

    inner class DeleteListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (currentInput == null) {
                if (inputs.size > 0) {
                    currentInput = inputs[0]
                } else {
                    return
                }
            }
            // Variable setup
            val edittext = currentInput!!.input
            // Delete text
            if (edittext.isFocusable) { // EditText
                // With no selection, removes the one character before the cursor: for a cursor at
                // 5 the range 4 to 5 is deleted, and at 0 both bounds are 0 so nothing is removed.
                if (edittext.selectionStart == edittext.selectionEnd) {
                    edittext.text.delete(
                            max(0, edittext.selectionStart - 1),
                            max(0, edittext.selectionEnd)
                    )
                } else {
                    // With a selection, removes the whole selected range.
                    edittext.text.delete(edittext.selectionStart, edittext.selectionEnd)
                }
            } else if (edittext.text.isNotEmpty()) {
                // Non-focusable fields have no usable cursor, so the last character is dropped
                // instead.
                edittext.setText(edittext.text.toString().substring(0, edittext.text.length - 1))
            }
            // Refreshes shift for the new cursor position without letting CAPS_NONE clear it.
            updateCapsState(false)
        }
    }

    inner class ShiftListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Manual toggle; the next key press can change it again through updateCapsState.
            isShift = !isShift
            setShiftState()
        }
    }

    inner class SpaceInputListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (currentInput == null) {
                if (inputs.size > 0) {
                    currentInput = inputs[0]
                } else {
                    return
                }
            }
            // Variable setup
            val edittext = currentInput!!.input
            // Set text
            if (edittext.isFocusable && edittext.text.length > edittext.selectionStart) {
                // Inserts at the cursor only when it lies before the end of the text; otherwise,
                // and for non-focusable fields, append adds to the end.
                edittext.text.insert(edittext.selectionStart, " ")
            } else {
                edittext.append(" ")
            }
            updateCapsState(true)
        }
    }

    inner class StandardInputListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (currentInput == null) {
                if (inputs.size > 0) {
                    currentInput = inputs[0]
                } else {
                    return
                }
            }
            // Each key wired to this listener has to be a TextView, since its label is the text
            // typed; a label recased by setShiftState therefore types in the case shown.
            val button = v as TextView
            // Variable setup
            val edittext = currentInput!!.input
            // Set text
            if (edittext.isFocusable && edittext.text.length > edittext.selectionStart) {
                edittext.text.insert(edittext.selectionStart, button.text)
            } else {
                edittext.append(button.text)
            }
            updateCapsState(true)
        }
    }

    /**
     * Holds the InputData it was created with, so a click shows that exact field rather than
     * searching inputs.
     */
    private inner class InputClickListener(private val data: InputData) : View.OnClickListener {
        override fun onClick(v: View) {
            show(data)
        }
    }

    /**
     * Mode and caps values are plain ints compared in setMode, setUpKeyboardForInput and
     * updateCapsState.
     */
    companion object {
        private const val MODE_ALPHA = 0
        private const val MODE_SYMBOL = 1
        private const val MODE_NUMERIC = 2
        private const val CAPS_NONE = 0
        private const val CAPS_WORD = 1
        private const val CAPS_SENTENCE = 2
        private const val CAPS_CHARACTER = 3
    }
}
