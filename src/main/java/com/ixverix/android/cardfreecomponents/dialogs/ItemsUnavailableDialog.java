/*
 * Picks out, at construction, the order's items flagged unavailable per schedule and shows them in
 * a list. Each row names the item and, when it has any, today's local ordering windows. The list
 * backs the adapter, so the constructor must fill it before onCreateDialog runs. Each button
 * dismisses first and then calls the optional listener set with setListener.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ItemUnavailableDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.ItemsUnavailableDialogListener;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the items of the order that can't be had at the chosen pickup time, with the times they
 * can. The positive button removes them (onSubmitClick with the list), the negative button goes
 * back to edit the order (onEditClick); the close icon only closes.
 */
public class ItemsUnavailableDialog extends DialogFragment {

    /**
     * Filled only by the constructor and then only read; the no-argument constructor leaves it
     * empty, giving an empty list.
     */
    private final List<MenuItem> unavailableItems = new ArrayList<>();
    private ItemsUnavailableDialogListener listener;

    public ItemsUnavailableDialog() {
    }

    /**
     * A null order or a null item list gives an empty list; kept items stay in the order's
     * sequence.
     */
    public ItemsUnavailableDialog(Order order) {
        if (order != null && order.getItems() != null) {
            for (MenuItem item : order.getItems()) {
                if (item.getUnavailablePerSchedule()) {
                    unavailableItems.add(item);
                }
            }
        }
    }

    public void setListener(ItemsUnavailableDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ItemUnavailableDialogBinding binding = ItemUnavailableDialogBinding.inflate(LayoutInflater.from(getActivity()));
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(binding.getRoot());

        binding.title.setText(R.string.itemsUnavailableTitle);
        binding.positiveButton.setText(R.string.itemsUnavailableRemoveButton);
        binding.negativeButton.setText(R.string.itemsUnavailableEditButton);
        // The adapter wraps unavailableItems itself, and getView is overridden to bind name and
        // schedule instead of ArrayAdapter's default single text.
        binding.unavailableItemsList.setAdapter(new ArrayAdapter<MenuItem>(requireContext(), R.layout.item_unavailable_row, unavailableItems) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row is reused when the list passes one; otherwise
                // item_unavailable_row is inflated without attaching it to the parent.
                View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_unavailable_row, parent, false);
                MenuItem item = getItem(position);
                TextView name = row.findViewById(R.id.itemName);
                TextView schedule = row.findViewById(R.id.itemSchedule);
                name.setText(item.getDescription() != null ? item.getDescription() : item.getDisplayName());
                // An item without a schedule gets an empty list, which hides the schedule line;
                // two windows are joined with ", " into one line.
                List<String> times = item.getSchedule() != null ? MenuUtility.getLocalScheduleForToday(getContext(), item.getSchedule()) : new ArrayList<>();
                if (times.size() > 0) {
                    schedule.setText(String.format(getContext().getString(R.string.menuItemAvailability), TextUtils.join(", ", times)));
                    schedule.setVisibility(View.VISIBLE);
                } else {
                    // Visibility is set on both branches because rows are recycled, and a reused
                    // row that showed times must be hidden again.
                    schedule.setVisibility(View.GONE);
                }
                return row;
            }
        });

        binding.positiveButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The listener gets a copy, so changes it makes don't reach the adapter's list.
                listener.onSubmitClick(new ArrayList<>(unavailableItems));
            }
        });
        binding.negativeButton.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onEditClick();
            }
        });
        // The close icon calls neither listener method.
        binding.dialogClose.setOnClickListener(v -> dismiss());
        return dialog;
    }
}
