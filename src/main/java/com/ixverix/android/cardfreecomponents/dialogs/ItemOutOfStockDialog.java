/*
 * Builds a dialog that lists items removed from an order under a fixed title and message, naming
 * each item by its description or else its display name. The OK button and the close icon both
 * call dismiss, and onDismiss then calls the optional close listener, so setListener must be
 * called before the dialog can close for the caller to hear about it.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.cart.menu.MenuItem;

import java.util.List;

/**
 * Tells the customer which items were taken out of the order because they ran out or became
 * unavailable, one per line. The listener runs however the dialog closes.
 */
public class ItemOutOfStockDialog extends DialogFragment {

    public interface OnCloseListener {
        void onClose();
    }

    private final List<MenuItem> items;
    /**
     * Not set by the constructor, only through setListener; while it is null, closing only
     * dismisses.
     */
    private OnCloseListener listener;

    /**
     * Leaves items null, which onCreateDialog handles by showing an empty items text.
     */
    public ItemOutOfStockDialog() {
        this(null);
    }

    public ItemOutOfStockDialog(List<MenuItem> items) {
        this.items = items;
    }

    public void setListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.item_out_of_stock_dialog);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(R.string.itemOutOfStockTitle);
        ((TextView) dialog.findViewById(R.id.dialogMessage)).setText(R.string.itemOutOfStockMessage);
        StringBuilder names = new StringBuilder();
        if (items != null) {
            for (MenuItem item : items) {
                // The description wins when present; an item with both values null adds no line.
                String name = item.getDescription() != null ? item.getDescription() : item.getDisplayName();
                if (name != null) {
                    // A newline goes before every name but the first, so "Soup" then "Salad" gives
                    // "Soup\nSalad" with no trailing break.
                    names.append(names.length() > 0 ? "\n" : "").append(name);
                }
            }
        }
        ((TextView) dialog.findViewById(R.id.itemsText)).setText(names.toString());
        TextView button = dialog.findViewById(R.id.positiveButton);
        button.setText(R.string.okayCaps);
        button.setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.dialogClose).setOnClickListener(v -> dismiss());
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // onDismiss is the one place the listener is called, so button, close icon and back press
        // each reach it once.
        if (listener != null) {
            listener.onClose();
        }
    }
}
