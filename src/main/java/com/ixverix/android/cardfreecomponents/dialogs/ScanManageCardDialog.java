package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;

/**
 * The actions for the card chosen on the scan screen: make it the default, merge other gift cards
 * into it (gift cards only, when showMerge is set) or delete it. Each action closes the dialog
 * before the listener runs.
 */
public class ScanManageCardDialog extends DialogFragment {

    public interface ScanManageCreditCardListener {
        void onDefaultClick();

        void onMergeClick();

        void onDeleteClick();
    }

    private final boolean isGiftCard;
    private final boolean showMerge;
    private final ScanManageCreditCardListener listener;

    /**
     * Used by the framework when it recreates the fragment. The listener is not kept, so a
     * recreated instance is dismissed in onCreate.
     */
    public ScanManageCardDialog() {
        this(false, false, null);
    }

    public ScanManageCardDialog(boolean isGiftCard, boolean showMerge, ScanManageCreditCardListener listener) {
        this.isGiftCard = isGiftCard;
        this.showMerge = showMerge;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.scan_manage_card_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(isGiftCard ? R.string.scanManageGiftCardTitle : R.string.scanManageCreditCardTitle);
        TextView defaultButton = dialog.findViewById(R.id.defaultButton);
        TextView mergeButton = dialog.findViewById(R.id.mergeButton);
        TextView deleteButton = dialog.findViewById(R.id.deleteButton);
        TextView cancelButton = dialog.findViewById(R.id.cancelButton);
        defaultButton.setText(R.string.scanManageCardDefaultButton);
        mergeButton.setText(R.string.scanManageCardMergeButton);
        deleteButton.setText(R.string.scanManageCardDeleteButton);
        cancelButton.setText(R.string.scanManageCardCancelButton);
        mergeButton.setVisibility(isGiftCard && showMerge ? View.VISIBLE : View.GONE);

        defaultButton.setOnClickListener(v -> {
            dismiss();
            listener.onDefaultClick();
        });
        mergeButton.setOnClickListener(v -> {
            dismiss();
            listener.onMergeClick();
        });
        deleteButton.setOnClickListener(v -> {
            dismiss();
            listener.onDeleteClick();
        });
        cancelButton.setOnClickListener(v -> dismiss());
        return dialog;
    }
}
