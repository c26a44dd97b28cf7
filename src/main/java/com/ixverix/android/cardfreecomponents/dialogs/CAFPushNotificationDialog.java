/*
 * Shows a full-screen prompt built from fixed string resources and sends every outcome into one
 * boolean callback. The enable button, the not-now button and the close icon all go through
 * respond, which dismisses before calling the listener. A cancel by back or outside tap is handled
 * separately in onCancel.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Asks a signed-in user to turn on push notifications. The listener hears true from the enable
 * button and false from "not now", the close icon, back or a tap outside.
 */
public class CAFPushNotificationDialog extends DialogFragment {

    public interface OnPushNotificationResponseListener {
        void onResponse(boolean confirmed);
    }

    /**
     * Set only by makeInstance; when it is null, every answer is dropped.
     */
    private OnPushNotificationResponseListener listener;

    public static CAFPushNotificationDialog makeInstance(OnPushNotificationResponseListener listener) {
        CAFPushNotificationDialog dialog = new CAFPushNotificationDialog();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.caf_push_notification_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(R.string.pushNotificationPromptTitle);
        ((TextView) dialog.findViewById(R.id.messageText)).setText(R.string.pushNotificationPromptMessage);
        TextView enable = dialog.findViewById(R.id.enableButton);
        TextView notNow = dialog.findViewById(R.id.notNowButton);
        enable.setText(R.string.pushNotificationPromptEnableButton);
        notNow.setText(R.string.pushNotificationPromptNotNowButton);
        enable.setOnClickListener(v -> respond(true));
        notNow.setOnClickListener(v -> respond(false));
        // The close icon counts as a refusal, the same as not now.
        dialog.findViewById(R.id.close).setOnClickListener(v -> respond(false));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onResponse(false);
        }
    }

    /**
     * Dismisses before reporting, so the dialog is already closing when the listener runs.
     */
    private void respond(boolean confirmed) {
        dismiss();
        if (listener != null) {
            listener.onResponse(confirmed);
        }
    }
}
