/*
 * Fills a bottom sheet from fields that makeInstance and configureInput set before the view is
 * created. The hint decides the mode. With a hint the field is shown, and isValid gates both
 * whether submit is enabled and whether a click goes through. Without one the field is hidden and
 * submit always passes. Submit, the close icon and a cancel of the sheet each end the dialog and
 * report once to the listener, which may be null.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet with a title, a message and a submit button, and a text field when a hint is
 * given. Without a field it is a plain confirmation and submit reports onSubmit(null). The close
 * icon, back or a swipe down report onCancel(false).
 */
public class CAFBottomAlignedInputDialog extends BottomSheetDialogFragment {

    /**
     * Set by makeInstance and read in onCreateView; a null hint selects the mode without a text
     * field, and a null message hides the message view.
     */
    private String title, message, hint, buttonText;
    private CAFPopupInputClickListener listener;
    /**
     * 0 means keep the input type the layout gives the field; any other value replaces it.
     */
    private int inputType = 0;
    private CAFTextValidator validator;
    /**
     * Assigned in onCreateView. The field is in the layout in both modes, only hidden without a
     * hint, and isValid reads it only when hint is non-null.
     */
    private CAFEditText input;
    private Button submit;

    public static CAFBottomAlignedInputDialog makeInstance(String title, String message, String hint, String buttonText, CAFPopupInputClickListener listener) {
        CAFBottomAlignedInputDialog dialog = new CAFBottomAlignedInputDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.hint = hint;
        dialog.buttonText = buttonText;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Input type and validator of the text field; submit is enabled only while the validator
     * accepts the text. Set before the dialog is shown.
     */
    public void configureInput(int inputType, CAFTextValidator validator) {
        this.inputType = inputType;
        this.validator = validator;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caf_bottom_aligned_input_dialog, container, false);
        TextView titleText = view.findViewById(R.id.titleText);
        TextView messageText = view.findViewById(R.id.messageText);
        input = view.findViewById(R.id.input);
        submit = view.findViewById(R.id.submit);

        titleText.setText(title);
        if (message != null) {
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }
        submit.setText(buttonText);

        if (hint != null) {
            input.setHint(hint);
            if (inputType != 0) {
                input.setInputType(inputType);
            }
            input.setValidator(validator);
            input.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Re-evaluated after every edit, so the enabled state of submit tracks the
                    // current text.
                    submit.setEnabled(isValid());
                }
            });
            // Sets the starting state before any edit. If the field starts empty and no validator
            // is set, isValid returns false, so submit stays disabled until the first character.
            submit.setEnabled(isValid());
        } else {
            input.setVisibility(View.GONE);
        }

        submit.setOnClickListener(v -> {
            // Rechecked at click time; without a field the check always passes.
            if (isValid()) {
                // The text is read before dismiss, and null is sent when there is no field; the
                // listener runs after the sheet has been dismissed.
                String text = hint != null ? input.getText() : null;
                dismiss();
                if (listener != null) {
                    listener.onSubmit(text);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(v -> {
            // dismiss() is not a cancel, so onCancel below is not also triggered and the listener
            // hears a single onCancel(false).
            dismiss();
            if (listener != null) {
                listener.onCancel(false);
            }
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Called on a cancel of the sheet. super runs first, then the listener, which is skipped
        // when null.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(false);
        }
    }

    /**
     * Without a field anything goes; a field without a validator needs some text.
     */
    private boolean isValid() {
        if (hint == null) {
            return true;
        }
        // Example: with no validator, empty text has length 0 and gives false, while "a" gives
        // true. With a validator, its answer alone decides, even for empty text. Null text is
        // rejected before either check.
        String text = input.getText();
        if (text == null) {
            return false;
        }
        return validator != null ? validator.isValid(input, text) : text.length() > 0;
    }
}
