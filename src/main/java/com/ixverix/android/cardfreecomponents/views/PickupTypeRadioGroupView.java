package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;

/**
 * The pickup methods of checkout (inside, curbside, drive-thru) as one radio group. The screen
 * works on the group and its buttons directly; this view adds the labels and the error state.
 */
public class PickupTypeRadioGroupView extends LinearLayout {

    public final RadioGroup pickupTypeContainer;
    public final RadioButton insidePickup;
    public final RadioButton curbsidePickup;
    public final RadioButton driveThruPickup;
    private final TextView pickupTypeError;

    public PickupTypeRadioGroupView(Context context) {
        this(context, null);
    }

    public PickupTypeRadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pickup_type_radio_group_view, this, true);
        pickupTypeContainer = findViewById(R.id.pickupTypeContainer);
        insidePickup = findViewById(R.id.insidePickup);
        curbsidePickup = findViewById(R.id.curbsidePickup);
        driveThruPickup = findViewById(R.id.driveThruPickup);
        pickupTypeError = findViewById(R.id.pickupTypeError);
        pickupTypeError.setText(R.string.checkoutPickupTypeError);
    }

    /**
     * Shows or hides the prompt to pick a method, and colours the buttons' text to match.
     */
    public void setError(boolean showError) {
        pickupTypeError.setVisibility(showError ? VISIBLE : GONE);
        int color = getResources().getColor(showError ? R.color.error : R.color.darkText, null);
        insidePickup.setTextColor(color);
        curbsidePickup.setTextColor(color);
        driveThruPickup.setTextColor(color);
    }

    public void setInsideLabel(CharSequence label) {
        insidePickup.setText(label);
    }

    public void setCurbsideLabel(CharSequence label) {
        curbsidePickup.setText(label);
    }

    public void setDriveThruLabel(CharSequence label) {
        driveThruPickup.setText(label);
    }
}
