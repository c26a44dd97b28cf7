/*
 * Shows a bottom sheet whose title, message, optional button text and listener are set only by the
 * factory methods and kept in plain fields. onCreateView fills the layout from those fields. The
 * accept button appears only when there is button text. The close icon and a cancel by back or
 * swipe both end in onMessageClosed. Every path dismisses the sheet before calling the listener,
 * and a null listener is skipped.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet with a title and a message, e.g. the description of an order fee. With a button
 * text it also asks for a confirmation: the button reports onMessageAccepted, and closing it any
 * other way onMessageClosed.
 */
public class CAFBottomAlignedMessageDialog extends BottomSheetDialogFragment {

    /**
     * Each closing path shown below reports exactly one of these two callbacks.
     */
    public interface OnMessageClickListener {
        void onMessageAccepted();

        void onMessageClosed();
    }

    /**
     * A null buttonText makes onCreateView hide the accept button instead of wiring it.
     */
    private String title, message, buttonText;
    private OnMessageClickListener listener;

    /**
     * An information sheet without a button; only the close icon, back or a swipe close it.
     */
    public static CAFBottomAlignedMessageDialog makeInstance(String title, String message) {
        return makeInstance(title, message, null, null);
    }

    /**
     * The fields are assigned directly on the new instance; with a null listener the sheet reports
     * nothing.
     */
    public static CAFBottomAlignedMessageDialog makeInstance(String title, String message, String buttonText, OnMessageClickListener listener) {
        CAFBottomAlignedMessageDialog dialog = new CAFBottomAlignedMessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.buttonText = buttonText;
        dialog.listener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caf_bottom_aligned_message_dialog, container, false);
        TextView titleText = view.findViewById(R.id.titleText);
        TextView messageText = view.findViewById(R.id.messageText);
        TextView acceptButton = view.findViewById(R.id.acceptButton);

        titleText.setText(title);
        messageText.setText(message);
        // With button text, the accept button dismisses and then reports acceptance; without it,
        // the button is set to GONE and takes no space.
        if (buttonText != null) {
            acceptButton.setText(buttonText);
            acceptButton.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onMessageAccepted();
                }
            });
        } else {
            acceptButton.setVisibility(View.GONE);
        }
        // The close icon reports onMessageClosed itself because dismiss() does not go through
        // onCancel, so this path is reported once.
        view.findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onMessageClosed();
            }
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onMessageClosed();
        }
    }
}
