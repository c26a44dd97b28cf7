/*
 * Lists times from the current store in StoreManager and reports the answer through
 * OnTimeSelectedListener. onCreateDialog rebuilds times from the store's pickup time data, falls
 * back to pickupDate, labels each entry with getLabel in the store's time zone and checks the row
 * matching pickupDate. Positions in times and in the ListView match one to one, so the confirm
 * handler maps the checked row straight back to a Date. select decides whether the listener or the
 * dialog itself ends the exchange.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.store.PickupTime;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lists the available pickup times of the current store (delivery times when a delivery offset is
 * given), as last fetched into its pickup time data, with the current choice marked. The confirm
 * button hands the chosen time to the listener and leaves closing to it; the close icon, back or
 * a tap outside hand over null.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSelectedListener {
        void onTimeSelected(Date date);
    }

    /**
     * The current choice: it marks the matching row and is the only entry when the store offers no
     * times.
     */
    private final Date pickupDate;
    /**
     * Only whether it is null is read. It switches the title and the use of delivery times.
     */
    private final String deliveryOffset;
    private OnTimeSelectedListener listener;
    /**
     * Shared by onCreateDialog and the confirm handler. It is cleared on each build so a recreated
     * dialog does not repeat entries.
     */
    private final List<Date> times = new ArrayList<>();

    public TimePickerDialog() {
        this(null, null);
    }

    public TimePickerDialog(Date pickupDate, String deliveryOffset) {
        this.pickupDate = pickupDate;
        this.deliveryOffset = deliveryOffset;
    }

    /**
     * Must be set before a tap to receive results. Without it, select only dismisses.
     */
    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.time_picker_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(deliveryOffset != null ? R.string.timePickerDeliveryTitle : R.string.timePickerPickupTitle);

        Store store = StoreManager.INSTANCE.getCurrentStore();
        // A missing store or zone falls back to the device zone, which getLabel then uses for
        // every label.
        TimeZone timeZone = store != null && store.getTimezone() != null ? TimeZone.getTimeZone(store.getTimezone()) : TimeZone.getDefault();
        times.clear();
        if (store != null && store.getPickupTimeData() != null && store.getPickupTimeData().getPickupTimes() != null) {
            for (PickupTime slot : store.getPickupTimeData().getPickupTimes()) {
                // Null slots and unavailable slots are skipped and never listed.
                if (slot == null || !slot.getAvailable()) {
                    continue;
                }
                // The delivery time is used only when an offset is given and the slot has one;
                // otherwise the pickup time is used. A null result is dropped.
                Date time = deliveryOffset != null && slot.getDeliveryTime() != null ? slot.getDeliveryTime() : slot.getPickupTime();
                if (time != null) {
                    times.add(time);
                }
            }
        }
        // Without fetched times the current time is the only choice.
        if (times.isEmpty() && pickupDate != null) {
            times.add(pickupDate);
        }

        List<String> labels = new ArrayList<>();
        // Starts at the first row, so a pickupDate matching no entry checks row 0. Comparing
        // milliseconds matches equal instants held in different Date objects. If times repeat, the
        // last match wins.
        int checked = 0;
        for (int i = 0; i < times.size(); i++) {
            labels.add(getLabel(times.get(i), timeZone));
            if (pickupDate != null && times.get(i).getTime() == pickupDate.getTime()) {
                checked = i;
            }
        }
        ListView timeList = dialog.findViewById(R.id.timeList);
        timeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        timeList.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.time_picker_item, R.id.timeText, labels));
        // An empty list happens when the store has no usable times and pickupDate is null. Nothing
        // is checked then, and the confirm button is disabled.
        if (!times.isEmpty()) {
            timeList.setItemChecked(checked, true);
            timeList.setSelection(checked);
        }

        TextView confirmButton = dialog.findViewById(R.id.confirmButton);
        confirmButton.setText(R.string.timePickerConfirmButton);
        confirmButton.setEnabled(!times.isEmpty());
        confirmButton.setOnClickListener(v -> {
            // In single choice mode this returns the checked row, or INVALID_POSITION when none is
            // checked, in which case the tap does nothing.
            int position = timeList.getCheckedItemPosition();
            if (position != ListView.INVALID_POSITION) {
                select(times.get(position));
            }
        });
        // The close icon reports null, the same as a cancel.
        dialog.findViewById(R.id.close).setOnClickListener(v -> select(null));
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Reached on back or outside taps. The listener gets null, the same as from the close
        // icon.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onTimeSelected(null);
        }
    }

    /**
     * With a listener, the dialog stays open until the listener closes it. Without one, it
     * dismisses and reports nothing.
     */
    private void select(Date date) {
        if (listener != null) {
            listener.onTimeSelected(date);
        } else {
            dismiss();
        }
    }

    /**
     * "Today, 12:30 PM", "Tomorrow, 9:00 AM" or "Fri, Mar 8, 9:00 AM", in the store's time zone.
     */
    private String getLabel(Date date, TimeZone timeZone) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        timeFormat.setTimeZone(timeZone);
        Calendar day = Calendar.getInstance(timeZone);
        day.setTime(date);
        // today is built in the same zone as day, so the day boundaries are the store's. For
        // example, a slot at 12:15 AM viewed at 11:30 PM of the day before is labelled as
        // tomorrow.
        Calendar today = Calendar.getInstance(timeZone);
        String dayLabel;
        if (isSameDay(day, today)) {
            dayLabel = getString(R.string.timePickerToday);
        } else {
            // Moving today forward one date turns the second comparison into a check for tomorrow.
            today.add(Calendar.DATE, 1);
            if (isSameDay(day, today)) {
                dayLabel = getString(R.string.timePickerTomorrow);
            } else {
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
                dayFormat.setTimeZone(timeZone);
                dayLabel = dayFormat.format(date);
            }
        }
        // The format uses the default locale and takes the day label first, then the time.
        return String.format(getString(R.string.timePickerRowFormat), dayLabel, timeFormat.format(date));
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Both calendars share one zone. YEAR is compared too, so the last day of one year and the
        // first day of the next differ.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
