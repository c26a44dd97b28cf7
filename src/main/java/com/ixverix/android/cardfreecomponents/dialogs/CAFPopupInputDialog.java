package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.PopupInputDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;

/**
 * A centred popup asking for one value. Submit is enabled only while the validator (if any)
 * accepts the text, and reports the text through onSubmit; the close icon, back or a tap outside
 * report onCancel(false).
 */
public class CAFPopupInputDialog extends DialogFragment {

    private String title, message, buttonText, hint, prepopulation;
    private int inputType;
    private CAFPopupInputClickListener listener;
    private CAFTextValidator validator;
    private TextWatcher textWatcher;
    private InputFilter inputFilter;
    private PopupInputDialogBinding binding;

    /**
     * The message shows under the field; a null message or hint leaves it out. An input type of
     * InputType.TYPE_NULL (0) keeps plain text.
     */
    public static CAFPopupInputDialog makeInstance(String title, String message, String buttonText, String hint, int inputType, CAFPopupInputClickListener listener) {
        CAFPopupInputDialog dialog = new CAFPopupInputDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.buttonText = buttonText;
        dialog.hint = hint;
        dialog.inputType = inputType;
        dialog.listener = listener;
        return dialog;
    }

    public void setTextValidator(CAFTextValidator validator) {
        this.validator = validator;
    }

    /**
     * The watcher sees every edit of the field, e.g. to format a phone number as it is typed.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        if (binding != null && inputType != InputType.TYPE_NULL) {
            binding.popupInput.setInputType(inputType);
        }
    }

    /**
     * Limits what can be typed, e.g. a money amount with two decimals.
     */
    public void setInputFilter(InputFilter inputFilter) {
        this.inputFilter = inputFilter;
    }

    /**
     * Text the field starts with, e.g. the email already typed on the sign-in screen.
     */
    public void setInputPrepopulation(String text) {
        this.prepopulation = text;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = PopupInputDialogBinding.inflate(LayoutInflater.from(getActivity()));
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(binding.getRoot());

        binding.titleText.setText(title);
        binding.submit.setText(buttonText);
        if (hint != null) {
            binding.popupInput.setHint(hint);
        }
        if (message != null) {
            binding.popupInput.setLabel(message);
        }
        if (inputType != InputType.TYPE_NULL) {
            binding.popupInput.setInputType(inputType);
        }
        if (inputFilter != null) {
            binding.popupInput.setInputFilter(inputFilter);
        }
        binding.popupInput.setValidator(validator);
        binding.popupInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                updateSubmit();
            }
        });
        if (prepopulation != null) {
            binding.popupInput.setText(prepopulation);
            binding.popupInput.moveCursorToEnd();
        }
        updateSubmit();

        binding.submit.setOnClickListener(v -> {
            String text = binding.popupInput.getText();
            if (isValid(text)) {
                dismiss();
                if (listener != null) {
                    listener.onSubmit(text);
                }
            }
        });
        binding.close.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(false);
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(false);
        }
    }

    /**
     * Without a validator any non-empty text is accepted.
     */
    private boolean isValid(String text) {
        if (text == null) {
            return false;
        }
        return validator != null ? validator.isValid(binding.popupInput, text) : text.length() > 0;
    }

    private void updateSubmit() {
        binding.submit.setEnabled(isValid(binding.popupInput.getText()));
    }
}
