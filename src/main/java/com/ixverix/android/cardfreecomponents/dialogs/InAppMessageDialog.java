package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.InAppMessageDialogBinding;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;

/**
 * Shows a merchant's in-app message: image, title, body and an action button. The listener hears
 * which = 1 for the action button and which = 0 when the message is closed without it. A
 * mandatory message has no close icon and can't be cancelled, so only the action button ends it.
 */
public class InAppMessageDialog extends DialogFragment {

    private final String imageUrl, title, body, ctaText;
    private final boolean mandatory;
    private final DialogInterface.OnClickListener listener;

    public InAppMessageDialog() {
        this(null, null, null, null, false, null);
    }

    /**
     * A null or empty image, title, body or button text hides its view.
     */
    public InAppMessageDialog(String imageUrl, String title, String body, String ctaText, boolean mandatory, DialogInterface.OnClickListener listener) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.body = body;
        this.ctaText = ctaText;
        this.mandatory = mandatory;
        this.listener = listener;
        setCancelable(!mandatory);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        InAppMessageDialogBinding binding = InAppMessageDialogBinding.inflate(LayoutInflater.from(getActivity()));
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(binding.getRoot());

        if (isSet(imageUrl)) {
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), imageUrl), binding.mainImage);
        } else {
            binding.mainImage.setVisibility(View.GONE);
        }
        if (isSet(title)) {
            binding.dialogTitle.setText(title);
        } else {
            binding.dialogTitle.setVisibility(View.GONE);
        }
        if (isSet(body)) {
            binding.dialogMessage.setText(body);
        } else {
            binding.dialogMessage.setVisibility(View.GONE);
        }
        // A mandatory message without a button text still needs a way out, so its button shows
        // the default text.
        if (isSet(ctaText) || mandatory) {
            binding.mainButton.setText(isSet(ctaText) ? ctaText : getString(R.string.inAppMessageDefaultButton));
            binding.mainButton.setOnClickListener(v -> respond(1));
        } else {
            binding.mainButton.setVisibility(View.GONE);
        }
        if (mandatory) {
            binding.dialogClose.setVisibility(View.GONE);
        } else {
            binding.dialogClose.setOnClickListener(v -> respond(0));
        }
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onClick(dialog, 0);
        }
    }

    private void respond(int which) {
        Dialog dialog = getDialog();
        dismiss();
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }

    private static boolean isSet(String text) {
        return text != null && text.length() > 0;
    }
}
