package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.cart.menu.MenuItemDaySchedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Explains when a day-part item can be ordered today, e.g. "Available 6:00AM - 10:30AM".
 */
public class ItemAvailabilityInfoDialog extends DialogFragment {

    private final List<MenuItemDaySchedule> schedule;

    /**
     * Used by the framework when it recreates the fragment. The schedule is not kept, so a
     * recreated instance is dismissed in onCreate.
     */
    public ItemAvailabilityInfoDialog() {
        this(new ArrayList<>());
    }

    public ItemAvailabilityInfoDialog(List<MenuItemDaySchedule> schedule) {
        this.schedule = schedule;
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
        dialog.setContentView(R.layout.item_availability_info_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(R.string.itemAvailabilityInfoTitle);
        // Today's list leaves out all-day windows, so an empty list still means all day when
        // today has an entry. Day names match MenuUtility's (R.array.daysOfWeek from Sunday).
        List<String> today = MenuUtility.getLocalScheduleForToday(requireContext(), schedule);
        String dayString = getResources().getStringArray(R.array.daysOfWeek)[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        boolean hasToday = false;
        for (MenuItemDaySchedule daySchedule : schedule) {
            if (dayString.equalsIgnoreCase(daySchedule.getDay())) {
                hasToday = true;
            }
        }
        String message;
        if (today.size() > 0) {
            message = String.format(getString(R.string.menuItemAvailability), TextUtils.join(", ", today));
        } else {
            message = getString(hasToday ? R.string.itemAvailabilityInfoAllDay : R.string.itemAvailabilityInfoNotToday);
        }
        ((TextView) dialog.findViewById(R.id.messageText)).setText(message);
        TextView okButton = dialog.findViewById(R.id.okButton);
        okButton.setText(R.string.okayCaps);
        okButton.setOnClickListener(v -> dismiss());
        dialog.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        return dialog;
    }
}
