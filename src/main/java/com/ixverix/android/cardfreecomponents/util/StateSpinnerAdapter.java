package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter of state codes (R.array.statesAbbr, whose last entry "N/A" stands for no state).
 */
public class StateSpinnerAdapter extends ArrayAdapter<String> {

    private final String[] states;

    public StateSpinnerAdapter(Context context, String[] states) {
        super(context, android.R.layout.simple_spinner_item, states);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.states = states;
    }

    /**
     * The position of this state code (ignoring case), or 0.
     */
    public int getIndexFromCode(String code) {
        if (code != null) {
            for (int i = 0; i < states.length; i++) {
                if (states[i].equalsIgnoreCase(code.trim())) {
                    return i;
                }
            }
        }
        return 0;
    }
}
