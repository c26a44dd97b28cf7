/*
 * Builds a full-screen arrival form from a list of check-in options, with one CAFEditText per
 * option kept in inputs in the same order as options. Every text change reruns updateSubmit, which
 * enables submit only when each required input has non-blank text. On submit, getNotifyData maps
 * each answered option onto NotifyData by its property name; the dialog then dismisses and passes
 * the data to the listener. The options and listener live only in fields set by makeInstance, so
 * onCreate dismisses any restored instance.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.NotifyArrivalDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFNotifyArrivalClickListener;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.sdk.cart.order.NotifyData;
import com.ixverix.android.sdk.settings.objects.CheckInOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tells the store the customer has arrived. One field per merchant check-in option (vehicle
 * colour, make, model, parking spot); submit is enabled once every required field has text, and
 * hands the answers over as NotifyData. Cancel, the close icon, back or a tap outside report
 * onCancel.
 */
public class CAFNotifyArrivalDialog extends DialogFragment {

    /**
     * Never null after makeInstance. A null list becomes empty, which gives no inputs and an
     * enabled submit, since updateSubmit finds nothing missing.
     */
    private List<CheckInOption> options;
    private CAFNotifyArrivalClickListener listener;
    /**
     * Entry i is the field for options.get(i); updateSubmit and getNotifyData both depend on this
     * index match.
     */
    private final List<CAFEditText> inputs = new ArrayList<>();
    /**
     * Assigned in onCreateDialog before any watcher is attached, so updateSubmit always finds it
     * set.
     */
    private NotifyArrivalDialogBinding binding;

    public static CAFNotifyArrivalDialog makeInstance(List<CheckInOption> options, CAFNotifyArrivalClickListener listener) {
        CAFNotifyArrivalDialog dialog = new CAFNotifyArrivalDialog();
        dialog.options = options != null ? options : new ArrayList<>();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only makeInstance sets the options and listener, so an instance that the framework recreates closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = NotifyArrivalDialogBinding.inflate(LayoutInflater.from(getActivity()));
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(binding.getRoot());

        binding.title.setText(R.string.arrivedSubmitTitle);
        binding.message.setText(R.string.arrivedSubmitMessage);
        binding.submit.setText(R.string.arrivedSubmitConfirmButton);
        binding.cancel.setText(R.string.arrivedSubmitCancelButton);
        // Nothing here knows the customer's distance, so the too-far notice stays hidden.
        binding.tooFarContainer.setVisibility(View.GONE);

        boolean anyOptional = false;
        // Cleared before rebuilding so a second onCreateDialog on the same instance leaves no old
        // fields out of step with options.
        inputs.clear();
        binding.inputContainer.removeAllViews();
        for (CheckInOption option : options) {
            CAFEditText input = new CAFEditText(getActivity());
            // The placeholder is an example answer (e.g. "Blue"), shown under the field.
            if (option.getRequired()) {
                input.setHint(option.getDisplayName());
            } else {
                input.setHint(String.format(getString(R.string.arrivedOptionalHintFormat), option.getDisplayName()));
                anyOptional = true;
            }
            if (option.getPlaceholderText() != null) {
                input.setLabel(option.getPlaceholderText());
            }
            // Only afterTextChanged does work: every edit rechecks whether submit may be enabled.
            input.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSubmit();
                }
            });
            binding.inputContainer.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            inputs.add(input);
        }
        binding.optionalFlag.setText(R.string.arrivedOptionalFlag);
        binding.optionalFlag.setVisibility(anyOptional ? View.VISIBLE : View.GONE);
        // Run once after all fields exist so the state is right before any typing; for example,
        // one empty required option and one empty optional option leave submit disabled.
        updateSubmit();

        binding.submit.setOnClickListener(v -> {
            // The listener gets onNotify and not onCancel, because dismiss() does not pass through
            // onCancel.
            NotifyData data = getNotifyData();
            dismiss();
            if (listener != null) {
                listener.onNotify(data);
            }
        });
        // Cancel and close both go through cancel(), which reports onCancel itself because a plain
        // dismiss() skips the onCancel override.
        binding.cancel.setOnClickListener(v -> cancel());
        binding.close.setOnClickListener(v -> cancel());
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void cancel() {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Blank means null or whitespace only, so a required field holding "  " keeps submit disabled.
     * Optional fields never block submit.
     */
    private void updateSubmit() {
        boolean complete = true;
        for (int i = 0; i < inputs.size(); i++) {
            String text = inputs.get(i).getText();
            if (options.get(i).getRequired() && (text == null || text.trim().length() == 0)) {
                complete = false;
            }
        }
        binding.submit.setEnabled(complete);
    }

    /**
     * Each option's property names the NotifyData field it fills, matched by the word it holds
     * (e.g. "vehicleColor" fills color). Empty fields and unknown properties are left out.
     */
    private NotifyData getNotifyData() {
        // A later matching option overwrites an earlier one, so with two colour options the last
        // answered one wins.
        NotifyData data = new NotifyData();
        for (int i = 0; i < inputs.size(); i++) {
            String text = inputs.get(i).getText();
            String property = options.get(i).getProperty();
            if (text == null || text.trim().length() == 0 || property == null) {
                continue;
            }
            text = text.trim();
            // Lowercased with Locale.US so the matching does not depend on the device locale; for
            // example, "ParkingSpot" becomes "parkingspot" and fills the spot number.
            property = property.toLowerCase(Locale.US);
            // The checks run in order and the first match wins, so a property containing both
            // "make" and "model" fills only make.
            if (property.contains("color") || property.contains("colour")) {
                data.setColor(text);
            } else if (property.contains("make")) {
                data.setMake(text);
            } else if (property.contains("model")) {
                data.setModel(text);
            } else if (property.contains("spot")) {
                data.setSpotNumber(text);
            }
        }
        return data;
    }
}
