package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.cart.menu.Modifier;

import java.util.List;

/**
 * Spinner adapter of the modifiers of one modifier group: each shows its name and, when it costs
 * extra, its price. It remembers the position chosen before (oldIndex) so that the item screen can
 * swap that modifier for the new choice.
 */
public class MenuItemModifierSpinnerAdapter extends ArrayAdapter<Modifier> {

    private final String groupName;
    private int oldIndex = -1;

    public MenuItemModifierSpinnerAdapter(Context context, String groupName, List<Modifier> modifiers) {
        super(context, android.R.layout.simple_spinner_item, modifiers);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.groupName = groupName;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = setLabel(super.getView(position, convertView, parent), position);
        // The closed spinner tells which group it chooses for.
        view.setContentDescription(groupName != null ? groupName + ": " + ((TextView) view).getText() : null);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return setLabel(super.getDropDownView(position, convertView, parent), position);
    }

    private View setLabel(View view, int position) {
        Modifier modifier = getItem(position);
        String label = modifier != null && modifier.getDisplayName() != null ? modifier.getDisplayName() : "";
        if (modifier != null && modifier.getPrice() > 0) {
            label += " (+" + String.format(getContext().getString(R.string.priceFormatString), modifier.getPrice()) + ")";
        }
        ((TextView) view).setText(label);
        return view;
    }

    public void setOldIndex(int oldIndex) {
        this.oldIndex = oldIndex;
    }

    /**
     * The modifier chosen before, or null when there was none.
     */
    public Modifier getModifierFromOldIndex() {
        return oldIndex >= 0 && oldIndex < getCount() ? getItem(oldIndex) : null;
    }
}
