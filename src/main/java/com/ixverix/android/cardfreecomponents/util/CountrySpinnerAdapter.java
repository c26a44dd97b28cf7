package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Locale;

/**
 * Spinner adapter of countries (locales with a country), shown by their names.
 */
public class CountrySpinnerAdapter extends ArrayAdapter<Locale> {

    private final List<Locale> countries;

    public CountrySpinnerAdapter(Context context, List<Locale> countries) {
        super(context, android.R.layout.simple_spinner_item, countries);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.countries = countries;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    private View setName(View view, int position) {
        ((TextView) view).setText(countries.get(position).getDisplayCountry());
        return view;
    }

    /**
     * The position of the country with this ISO code (ignoring case), or 0.
     */
    public int getIndexFromCode(String code) {
        if (code != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getCountry().equalsIgnoreCase(code)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The position of the country with this name (in the device's language) or ISO code, ignoring
     * case, or 0.
     */
    public int getIndexFromName(String name) {
        if (name != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getDisplayCountry().equalsIgnoreCase(name.trim())) {
                    return i;
                }
            }
        }
        return getIndexFromCode(name);
    }
}
