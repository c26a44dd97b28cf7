package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;

/**
 * A centred message with a primary and an optional secondary button. The primary button reports
 * onSubmit(null); the secondary button onCancel(true); the close icon, back or a tap outside
 * onCancel(false). Every choice closes the dialog first.
 */
public class CAFPopupMessageDialog extends DialogFragment {

    private String title, primaryButton, secondaryButton;
    private CharSequence message;
    private CAFPopupInputClickListener listener;
    private boolean cancellable = true;

    /**
     * A null message or secondary button hides its view.
     */
    public static CAFPopupMessageDialog makeInstance(String title, CharSequence message, String primaryButton, String secondaryButton, CAFPopupInputClickListener listener) {
        CAFPopupMessageDialog dialog = new CAFPopupMessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.primaryButton = primaryButton;
        dialog.secondaryButton = secondaryButton;
        dialog.listener = listener;
        return dialog;
    }

    /**
     * A dialog that can't be cancelled has no close icon and ignores back and outside taps, so
     * only its buttons close it. Set before the dialog is shown.
     */
    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        setCancelable(cancellable);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.caf_popup_message_dialog);
        TextView titleText = dialog.findViewById(R.id.titleText);
        TextView messageText = dialog.findViewById(R.id.messageText);
        TextView primary = dialog.findViewById(R.id.primaryButton);
        TextView secondary = dialog.findViewById(R.id.secondaryButton);
        View close = dialog.findViewById(R.id.close);

        titleText.setText(title);
        if (message != null) {
            messageText.setText(message);
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageText.setVisibility(View.GONE);
        }
        primary.setText(primaryButton);
        primary.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSubmit(null);
            }
        });
        if (secondaryButton != null) {
            secondary.setText(secondaryButton);
            secondary.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onCancel(true);
                }
            });
        } else {
            secondary.setVisibility(View.GONE);
        }
        close.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> {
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
}
