/*
 * Builds a full-window receipt from an Order given to makeInstance and reports the close through
 * one callback. onCreateDialog fills each section from the order, hiding the store, date, item
 * list and tip row when they are missing or zero. price formats every amount with one string
 * resource. The done button and close icon go through close(), while back and outside taps arrive
 * in onCancel. The order is read without a null check, so it must be set before the dialog is
 * created.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.Order;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The receipt of an order paid by scanning: store, time, items and amounts. The listener runs once
 * when the receipt is closed, by the done button, the close icon, back or a tap outside.
 */
public class SingleScanReceiptDialog extends DialogFragment {

    /**
     * Takes no arguments: it only signals that the receipt was closed.
     */
    public interface OnClickListener {
        void onClick();
    }

    private Order order;
    private OnClickListener listener;

    /**
     * Sets the fields on the new instance directly. An instance made with the plain constructor
     * has a null order and listener.
     */
    public static SingleScanReceiptDialog makeInstance(Order order, OnClickListener listener) {
        SingleScanReceiptDialog dialog = new SingleScanReceiptDialog();
        dialog.order = order;
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.single_scan_receipt_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(R.string.singleScanReceiptTitle);

        TextView storeName = dialog.findViewById(R.id.storeName);
        // Both the store and its display name must be present, or the line is hidden.
        if (order.getStore() != null && order.getStore().getDisplayName() != null) {
            storeName.setText(order.getStore().getDisplayName());
        } else {
            storeName.setVisibility(View.GONE);
        }

        TextView orderDate = dialog.findViewById(R.id.orderDate);
        if (order.getOrderDate() != null) {
            // Shown in the store's time zone when it is known, as on the receipt screen.
            SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault());
            if (order.getStore() != null && order.getStore().getTimezone() != null) {
                // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise. Without
                // a store zone, the formatter keeps the device zone.
                format.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
            }
            orderDate.setText(format.format(order.getOrderDate()));
        } else {
            orderDate.setVisibility(View.GONE);
        }

        // One line per item: "2 x Coffee  $4.50".
        StringBuilder items = new StringBuilder();
        if (order.getItems() != null) {
            for (MenuItem item : order.getItems()) {
                // The description wins when present, otherwise the display name is used.
                String name = item.getDescription() != null ? item.getDescription() : item.getDisplayName();
                // A newline is added only before lines after the first, so there is no trailing
                // break. Math.max turns a quantity of 0 or below into 1, so quantity 0 prints as
                // 1.
                items.append(items.length() > 0 ? "\n" : "")
                        .append(String.format(Locale.getDefault(), getString(R.string.singleScanReceiptItemFormat), Math.max(item.getQuantity(), 1), name, price(item.getTotal())));
            }
        }
        TextView itemsText = dialog.findViewById(R.id.itemsText);
        itemsText.setText(items.toString());
        // A null or empty item list leaves the builder empty, so the view is hidden.
        itemsText.setVisibility(items.length() > 0 ? View.VISIBLE : View.GONE);

        ((TextView) dialog.findViewById(R.id.subtotalLabel)).setText(R.string.singleScanReceiptSubtotal);
        ((TextView) dialog.findViewById(R.id.subtotal)).setText(price(order.getSubtotal()));
        ((TextView) dialog.findViewById(R.id.taxLabel)).setText(R.string.singleScanReceiptTax);
        ((TextView) dialog.findViewById(R.id.tax)).setText(price(order.getTax()));
        ((TextView) dialog.findViewById(R.id.tipLabel)).setText(R.string.singleScanReceiptTip);
        ((TextView) dialog.findViewById(R.id.tip)).setText(price(order.getTip()));
        // The tip text is always filled, but its row is shown only for a positive tip. A tip of 0
        // hides it.
        dialog.findViewById(R.id.tipRow).setVisibility(order.getTip() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) dialog.findViewById(R.id.totalLabel)).setText(R.string.singleScanReceiptTotal);
        ((TextView) dialog.findViewById(R.id.total)).setText(price(order.getTotal()));

        TextView doneButton = dialog.findViewById(R.id.doneButton);
        doneButton.setText(R.string.singleScanReceiptDoneButton);
        // Both buttons share close(), so they behave identically.
        doneButton.setOnClickListener(v -> close());
        dialog.findViewById(R.id.close).setOnClickListener(v -> close());
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached only on cancel (back or outside tap). dismiss() in close() does not cancel, so
        // each close calls the listener once.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onClick();
        }
    }

    private void close() {
        // Dismisses before calling back, so the listener runs while the dialog is already closing.
        dismiss();
        if (listener != null) {
            listener.onClick();
        }
    }

    private String price(double amount) {
        // The amount goes into the priceFormatString resource with the device locale, so the
        // decimal separator follows the device settings.
        return String.format(Locale.getDefault(), getString(R.string.priceFormatString), amount);
    }
}
