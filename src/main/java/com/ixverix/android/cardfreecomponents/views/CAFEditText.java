/*
 * Wraps a Material text input layout and its edit text, inflated by init, as one field with a
 * helper label, a start icon and an end icon chosen by input type. The XML constructor reads the
 * cf attributes into fields before init applies them, then copies standard android attributes such
 * as hint, inputType and imeOptions onto the inner views. Text and focus events go first to the
 * caller's watcher or listener and then to validationCheck, which recolors the hint, helper text
 * and outline from the CAFTextValidator result; clearError restores the valid colors.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.CfEdittextLayoutBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Text field for entering general information
 */
public class CAFEditText extends FrameLayout {

    /**
     * Created in init, which every constructor runs, so all other methods rely on it being set.
     */
    private CfEdittextLayoutBinding binding;
    /**
     * labelStr and iconImg are read by init, so the XML constructor fills them before calling it;
     * in the one-argument constructor they are still null there.
     */
    private String labelStr;
    private Drawable iconImg;
    /**
     * Only read when setInputType or setEnabled(true) picks the end icon, so a change takes effect
     * at the next such call.
     */
    private boolean disableClear;
    /**
     * Only set by the XML constructor, from cfIconTint with the tertiary color as default.
     */
    private int iconColor;
    /**
     * Set only through setTextOnFocusChangeListener and called from init's focus listener before
     * validation.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private CAFTextValidator validator;
    /**
     * A single caller watcher; init's own watcher forwards each callback to it.
     */
    private TextWatcher watcher;

    public CAFEditText(Context context) {
        super(context);

        init();
    }

    public CAFEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CAFEditText,
                0, 0);

        try {
            labelStr = a.getString(R.styleable.CAFEditText_cfLabel);
            iconImg = a.getDrawable(R.styleable.CAFEditText_cfIcon);
            iconColor = a.getColor(R.styleable.CAFEditText_cfIconTint, context.getColor(R.color.tertiary));
            disableClear = a.getBoolean(R.styleable.CAFEditText_cfDisableClear, false);
        } finally {
            a.recycle();
        }
        init();

        // getAttributeResourceValue returns the default 0 unless the android attribute is a
        // resource reference, so a literal hint string is not applied here, and setHint(int) skips
        // 0.
        setHint(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0));
        // minHeight is read as a styled dimension; 0 means unset and leaves the container's own
        // minimum.
        TypedArray sizes = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.minHeight});
        int minHeight = sizes.getDimensionPixelSize(0, 0);
        sizes.recycle();
        if (minHeight != 0) {
            binding.backgroundContainer.setMinHeight(minHeight);
        }
        // Only a resource reference is applied; the String from getString selects the String
        // overload below, which sets it on the inner layout.
        if (attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "contentDescription", 0) != 0) {
            setContentDescription(context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "contentDescription", 0)));
        }
        // Without an inputType attribute the field is plain text; this call also picks the end
        // icon, using the disableClear value read above.
        setInputType(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT));
        setImeOptions(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "imeOptions", 0));
        // A label is set only when imeActionLabel is a resource reference.
        setImeActionLabel(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "imeActionLabel", 0), 123);
        // nextFocusDown is set on the inner layout, and the 0 from a missing attribute is passed
        // on as is.
        binding.input.setNextFocusDownId(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "nextFocusDown", 0));

        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");

        // The same medium typeface goes on the edit text and the layout, loaded from the module's
        // assets on each construction.
        binding.inputEditText.setTypeface(mediumFont);
        binding.input.setTypeface(mediumFont);

        // Icon Color
        if (iconColor != context.getColor(R.color.tertiary)) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_focused}, // focused
                    new int[]{-android.R.attr.state_focused} // not focused
            };

            int[] colors = new int[]{
                    iconColor,
                    iconColor
            };

            ColorStateList iconColor = new ColorStateList(states, colors);
            binding.input.setStartIconTintList(iconColor);
        }
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = CfEdittextLayoutBinding.inflate(inflater, this);

        // Tapping the binding's root focuses the inner layout and forces the soft keyboard open.
        binding.getRoot().setOnClickListener(view -> {
            binding.input.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(binding.input, InputMethodManager.SHOW_FORCED);
        });

        if (iconImg != null) {
            binding.input.setStartIconDrawable(iconImg);
        }

        if (labelStr != null) {
            binding.input.setHelperText(labelStr);
        }

        // Registered once per instance; the watcher from setTextWatcher is looked up on every
        // callback, so it can be swapped at any time.
        binding.inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
                // Validation runs after the caller's onTextChanged, on each text change, including
                // ones made by setText.
                validationCheck();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        });

        // The stored listener is looked up at event time, so setTextOnFocusChangeListener can be
        // called after construction.
        binding.inputEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (focusChangeListener != null) {
                focusChangeListener.onFocusChange(view, hasFocus);
            }

            validationCheck();
        });
    }

    /**
     * Ignores direction and rectangle: it shows the keyboard first, then returns whether the inner
     * layout took focus.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.input, InputMethodManager.SHOW_FORCED);

        return binding.input.requestFocus();
    }

    public void setDisableClear(boolean disableClear) {
        this.disableClear = disableClear;
    }

    public void setValidator(CAFTextValidator validator) {
        this.validator = validator;
    }

    /**
     * Does nothing without a validator. Valid text gets dark text when focused and medium when
     * not, with the normal stroke; invalid text gets the error color in both states and the error
     * stroke.
     */
    private void validationCheck() {
        if (validator != null) {
            if (validator.isValid(this, getText())) {
                int rawColor = getResources().getColor(R.color.medium1, null);
                int darkColor = getResources().getColor(R.color.darkText, null);

                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{-android.R.attr.state_focused} // not focused
                };

                int[] colors = new int[]{
                        darkColor,
                        rawColor
                };

                ColorStateList hintColor = new ColorStateList(states, colors);
                binding.input.setHintTextColor(hintColor);
                binding.input.setDefaultHintTextColor(hintColor);
                binding.input.setHelperTextColor(hintColor);
                binding.input.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke, null));
            } else {

                int errorColor = getResources().getColor(R.color.error, null);

                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_focused}, // focused
                        new int[]{-android.R.attr.state_focused} // not focused
                };

                int[] colors = new int[]{
                        errorColor,
                        errorColor
                };

                ColorStateList hintColor = new ColorStateList(states, colors);
                binding.input.setHintTextColor(hintColor);
                binding.input.setDefaultHintTextColor(hintColor);
                binding.input.setHelperTextColor(hintColor);
                binding.input.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke_error, null));
            }
        }
    }

    /**
     * Sets the listener straight on both inner views; on the edit text it takes the place of the
     * listener from init, so focus changes then skip validationCheck and the listener from
     * setTextOnFocusChangeListener.
     */
    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        binding.input.setOnFocusChangeListener(focusChangeListener);
        binding.inputEditText.setOnFocusChangeListener(focusChangeListener);
    }

    public void setClickListener(OnClickListener clickListener) {
        binding.input.setOnClickListener(clickListener);
        binding.inputEditText.setOnClickListener(clickListener);
    }

    public void setInputClickable(boolean clickable) {
        binding.inputEditText.setClickable(clickable);
        binding.input.setClickable(clickable);
    }

    public void setTextFocusable(boolean focusable) {
        binding.inputEditText.setFocusable(focusable);
        binding.input.setFocusable(focusable);
    }

    /**
     * Sets only the outline stroke colors from a color state list resource; the next
     * validationCheck or clearError replaces them.
     */
    public void setContainerBackground(int resId) {
        binding.input.setBoxStrokeColorStateList(getResources().getColorStateList(resId, null));
    }

    public void setAutofillHint(String... hint) {
        binding.input.setAutofillHints(hint);
        binding.inputEditText.setAutofillHints(hint);
    }

    @Override
    public void setImportantForAutofill(int mode) {
        binding.input.setImportantForAutofill(mode);
        binding.inputEditText.setImportantForAutofill(mode);
    }

    /**
     * Unlike the other overloads, this one passes null through.
     */
    public void setHint(String hint) {
        binding.input.setHint(hint);
    }

    public void setHint(SpannableString hint) {
        if (hint != null) {
            binding.input.setHint(hint);
        }
    }

    /**
     * Ids of 0 or below are skipped, so an absent XML hint leaves the hint unset.
     */
    public void setHint(int resId) {
        if (resId > 0) {
            binding.input.setHint(getContext().getString(resId));
        }
    }

    /**
     * Overloads View.setContentDescription for String arguments; it labels the inner layout, not
     * this frame, and ignores null.
     */
    public void setContentDescription(String description) {
        if (description != null) {
            binding.input.setContentDescription(description);
        }
    }

    /**
     * Applies the same colors as a passing validation, whether or not a validator is set; the next
     * text or focus change validates again.
     */
    public void clearError() {
        int rawColor = getResources().getColor(R.color.medium1, null);
        int darkColor = getResources().getColor(R.color.darkText, null);

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{-android.R.attr.state_focused} // not focused
        };

        int[] colors = new int[]{
                darkColor,
                rawColor
        };

        ColorStateList hintColor = new ColorStateList(states, colors);

        binding.input.setHintTextColor(hintColor);
        binding.input.setDefaultHintTextColor(hintColor);
        binding.input.setHelperTextColor(hintColor);
        binding.input.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke, null));
    }

    public void setTransformationMethod(TransformationMethod method) {
        binding.inputEditText.setTransformationMethod(method);
    }

    /**
     * The position must lie between 0 and the current text length, as setSelection requires.
     */
    public void setCursorPosition(int position) {
        binding.inputEditText.setSelection(position);
    }

    /**
     * Puts the cursor after the last character; skipped when the edit text has no Editable.
     */
    public void moveCursorToEnd() {
        if (binding.inputEditText.getText() != null) {
            setCursorPosition(binding.inputEditText.getText().length());
        }
    }

    public TransformationMethod getTransformationMethod() {
        return binding.inputEditText.getTransformationMethod();
    }

    public int getInputType() {
        return binding.inputEditText.getInputType();
    }

    public void setLabel(String label) {
        labelStr = label;
        binding.input.setHelperText(label);
    }

    /**
     * The type is read back from the edit text before classifying, so the end icon follows what
     * the view actually holds.
     */
    public void setInputType(int type) {
        binding.inputEditText.setInputType(type);
        // Text and numeric password variations get the visibility toggle. The clear icon is used
        // only when disableClear is false.
        if (isPasswordInputType(binding.inputEditText.getInputType())) {
            binding.input.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
            binding.input.setEndIconDrawable(R.drawable.wl_visibility);
            // Both states share primary1, so the icon tint does not change when the field is
            // disabled.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled} // disabled
            };

            int[] colors = new int[]{
                    getResources().getColor(R.color.primary1, null),
                    getResources().getColor(R.color.primary1, null)
            };

            ColorStateList icontint = new ColorStateList(states, colors);
            binding.input.setEndIconTintList(icontint);
        } else if (disableClear) {
            binding.input.setEndIconMode(TextInputLayout.END_ICON_NONE);
        } else {
            binding.input.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
            binding.input.setEndIconDrawable(R.drawable.wl_clearfield);
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled} // disabled
            };

            int[] colors = new int[]{
                    getResources().getColor(R.color.primary1, null),
                    getResources().getColor(R.color.primary1, null)
            };

            ColorStateList icontint = new ColorStateList(states, colors);
            binding.input.setEndIconTintList(icontint);
        }
    }

    /**
     * Keeps only the class and variation bits, so flags don't matter: TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS masks to 0x81 and matches the
     * first test, while plain TYPE_CLASS_TEXT masks to 0x01 and fails all four.
     */
    private static boolean isPasswordInputType(int type) {
        int variation = type & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * A null listener is ignored, so this cannot clear an existing end icon listener.
     */
    public void setEndIconClickListener(OnClickListener e) {
        if (e != null) {
            binding.input.setEndIconOnClickListener(e);
        }
    }

    public void setImeOptions(int options) {
        binding.inputEditText.setImeOptions(options);
    }

    /**
     * actionLabel is a string resource id; 0 means none and leaves the label unchanged.
     */
    public void setImeActionLabel(int actionLabel, int actionId) {
        if (actionLabel != 0) {
            binding.inputEditText.setImeActionLabel(getContext().getString(actionLabel), actionId);
        }
    }

    public void setText(String text) {
        binding.inputEditText.setText(text);
    }

    public void setTextIsSelectable(boolean selectedText) {
        binding.inputEditText.setTextIsSelectable(selectedText);
    }

    /**
     * Returns null only when the edit text has no Editable; this is the text handed to the
     * validator.
     */
    public String getText() {
        return binding.inputEditText.getText() != null ? binding.inputEditText.getText().toString() : null;
    }

    public void setIcon(Drawable icon) {
        iconImg = icon;
        binding.input.setStartIconDrawable(iconImg);
    }

    /**
     * Also replaces the start icon tint, including one set from cfIconTint.
     */
    public void setIcon(Drawable icon, ColorStateList tint) {
        iconImg = icon;
        binding.input.setStartIconDrawable(iconImg);
        binding.input.setStartIconTintList(tint);
    }

    public void setEndIconMode(int mode) {
        binding.input.setEndIconMode(mode);
    }

    /**
     * Replaces every existing filter with this one; removeInputFilter leaves none.
     */
    public void setInputFilter(InputFilter filter) {
        binding.inputEditText.setFilters(new InputFilter[]{filter});
    }

    public void removeInputFilter() {
        binding.inputEditText.setFilters(new InputFilter[]{});
    }

    public void setInputFilters(InputFilter[] filters) {
        binding.inputEditText.setFilters(filters);
    }

    public void selectAll() {
        binding.inputEditText.selectAll();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        binding.input.setEnabled(enabled);
        // The inner layout also stops taking focus while disabled.
        binding.input.setFocusable(enabled);
        // Re-enabling picks the end icon by the same rules as setInputType, using the current type
        // and disableClear; disabling grays the text and removes the end icon and its drawable.
        if (enabled) {
            binding.inputEditText.setTextColor(getResources().getColor(R.color.darkText));

            if (isPasswordInputType(binding.inputEditText.getInputType())) {
                binding.input.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_enabled} // disabled
                };

                int[] colors = new int[]{
                        getResources().getColor(R.color.primary1, null),
                        getResources().getColor(R.color.primary1, null)
                };

                ColorStateList icontint = new ColorStateList(states, colors);
                binding.input.setEndIconTintList(icontint);
            } else if (disableClear) {
                binding.input.setEndIconMode(TextInputLayout.END_ICON_NONE);
            } else {
                binding.input.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
                binding.input.setEndIconDrawable(R.drawable.wl_clearfield);
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_enabled} // disabled
                };

                int[] colors = new int[]{
                        getResources().getColor(R.color.primary1, null),
                        getResources().getColor(R.color.primary1, null)
                };

                ColorStateList icontint = new ColorStateList(states, colors);
                binding.input.setEndIconTintList(icontint);
            }
        } else {
            binding.inputEditText.setTextColor(getResources().getColor(R.color.medium1));
            binding.input.setEndIconMode(TextInputLayout.END_ICON_NONE);
            binding.input.setEndIconDrawable(0);
        }
    }

    public void setTextOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    /**
     * The argument goes straight to TextView.setTextColor(int), which takes a color value rather
     * than a resource id.
     */
    public void setTextColor(int resId) {
        binding.inputEditText.setTextColor(resId);
    }

    public void setTypeface(Typeface font) {
        binding.input.setTypeface(font);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener editorActionListener) {
        binding.inputEditText.setOnEditorActionListener(editorActionListener);
    }

    /**
     * Replaces any earlier watcher; null stops the forwarding.
     */
    public void setTextWatcher(TextWatcher tw) {
        watcher = tw;
    }

    /**
     * Makes the edit text non-focusable with its cursor hidden, so a tap goes to the listener
     * instead of starting text entry.
     */
    public void setClickNoTypeListener(OnClickListener clickListener) {
        binding.inputEditText.setFocusable(false);
        binding.inputEditText.setClickable(true);
        binding.inputEditText.setCursorVisible(false);
        binding.inputEditText.setOnClickListener(clickListener);
    }
}
