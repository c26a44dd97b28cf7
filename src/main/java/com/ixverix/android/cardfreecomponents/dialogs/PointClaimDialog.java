package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.PointClaimData;

import java.util.Locale;

/**
 * Offers a signed-in customer who opened a points-gift link to claim the points on this account
 * or on a new one. Closing it any other way reports cancel.
 */
public class PointClaimDialog extends DialogFragment {

    public interface PointClaimDialogListener {
        void claimPoints();

        void claimOnNewAccount();

        void cancel();
    }

    private final PointClaimData pointClaimData;
    private final PointClaimDialogListener listener;

    /**
     * Used by the framework when it recreates the fragment. The listener is not kept, so a
     * recreated instance is dismissed in onCreate.
     */
    public PointClaimDialog() {
        this(null, null);
    }

    public PointClaimDialog(PointClaimData pointClaimData, PointClaimDialogListener listener) {
        this.pointClaimData = pointClaimData;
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
        dialog.setContentView(R.layout.point_claim_dialog);
        // Without a label from the link the plain word for points is used.
        String pointsLabel = pointClaimData != null && pointClaimData.getPointLabelPlural() != null
                ? pointClaimData.getPointLabelPlural() : getString(R.string.claimGiftPointsDefaultLabel);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(R.string.claimGiftPointsDialogTitle);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(String.format(Locale.getDefault(), getString(R.string.claimGiftPointsDialogMessage), pointsLabel));
        TextView claimButton = dialog.findViewById(R.id.claimButton);
        TextView newAccountButton = dialog.findViewById(R.id.newAccountButton);
        claimButton.setText(R.string.claimGiftPointsDialogClaimButton);
        newAccountButton.setText(R.string.claimGiftPointsDialogNewAccountButton);
        claimButton.setOnClickListener(v -> {
            dismiss();
            listener.claimPoints();
        });
        newAccountButton.setOnClickListener(v -> {
            dismiss();
            listener.claimOnNewAccount();
        });
        dialog.findViewById(R.id.dialogClose).setOnClickListener(v -> {
            dismiss();
            listener.cancel();
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        listener.cancel();
    }
}
