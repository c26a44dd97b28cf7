/*
 * Builds one row per menu attribute whose type matches a menu filter, grouped under that filter's
 * name, with check state taken from the selection passed to makeInstance. Rows and their
 * attributes go into two lists at the same index, and apply walks them together to split the
 * checked attributes into include and exclude lists by type. It then dismisses and calls the
 * listener. Clear only unchecks rows; nothing reaches the listener until apply.
 */
package com.ixverix.android.cardfreecomponents.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.MenuFilterItemBinding;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.cart.menu.Filter;
import com.ixverix.android.sdk.cart.menu.ItemAttribute;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the customer narrow the menu by item attributes. Each menu filter is a section listing
 * the menu's attributes of its type. Chosen allergens exclude the items that carry them; every
 * other chosen attribute must be carried by an item for it to show.
 */
public class MenuFilterDialog extends DialogFragment {

    public interface OnFilterListener {
        void onFilterApplied(List<ItemAttribute> includeFilters, List<ItemAttribute> excludeFilters);
    }

    /**
     * The attribute type whose choices exclude items.
     */
    public static final String EXCLUDE_TYPE = "Allergen";

    /**
     * Set only through makeInstance and only read, to check rows at start; the dialog never
     * changes it.
     */
    private List<ItemAttribute> selected;
    private OnFilterListener listener;
    /**
     * attributes.get(i) is the attribute shown by rows.get(i); apply depends on both lists staying
     * the same length and order.
     */
    private final List<ItemAttribute> attributes = new ArrayList<>();
    private final List<MenuFilterItemBinding> rows = new ArrayList<>();

    /**
     * selected holds the filters in use, include and exclude together.
     */
    public static MenuFilterDialog makeInstance(List<ItemAttribute> selected, OnFilterListener listener) {
        MenuFilterDialog dialog = new MenuFilterDialog();
        // Null becomes an empty list, so every row starts unchecked.
        dialog.selected = selected != null ? selected : new ArrayList<>();
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.Theme_Translucent_NoTitleBar_adjustResize);
        dialog.setContentView(R.layout.menu_filter_dialog);
        ((TextView) dialog.findViewById(R.id.titleText)).setText(R.string.menuFilterTitle);
        LinearLayout filterList = dialog.findViewById(R.id.filterList);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Both lists are emptied before rebuilding, so a second onCreateDialog on this instance
        // keeps them aligned and free of stale rows.
        attributes.clear();
        rows.clear();
        Menu menu = MenuManager.INSTANCE.getMenu();
        // With no menu, filters or attributes the list stays empty and apply reports two empty
        // lists.
        if (menu != null && menu.getFilters() != null && menu.getAttributes() != null) {
            for (Filter filter : menu.getFilters()) {
                boolean first = true;
                for (ItemAttribute attribute : menu.getAttributes()) {
                    // Types match ignoring case; a filter with a null type gets no rows, and an
                    // attribute matching two filters gets a row under each.
                    if (filter.getType() == null || !filter.getType().equalsIgnoreCase(attribute.getType())) {
                        continue;
                    }
                    MenuFilterItemBinding row = MenuFilterItemBinding.inflate(inflater, filterList, false);
                    // The section title shows above the first attribute of each filter only.
                    row.filterType.setText(filter.getName());
                    row.filterType.setVisibility(first ? View.VISIBLE : View.GONE);
                    first = false;
                    row.filterName.setText(attribute.getName());
                    if (attribute.getImageUrl() != null && attribute.getImageUrl().length() > 0) {
                        ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), attribute.getImageUrl()), row.filterIcon);
                    } else {
                        row.filterIcon.setVisibility(View.GONE);
                    }
                    // contains relies on ItemAttribute's equals, so a selected attribute must
                    // compare equal to the menu's own instance for its row to start checked.
                    row.filterSelection.setChecked(selected != null && selected.contains(attribute));
                    // A tap anywhere on the row flips the box.
                    row.filterRow.setOnClickListener(v -> row.filterSelection.toggle());
                    // The check box toggles itself when tapped directly.
                    row.filterSelection.setOnClickListener(v -> { });
                    // The view and both list entries are added together, which keeps the indexes
                    // in step.
                    filterList.addView(row.getRoot());
                    attributes.add(attribute);
                    rows.add(row);
                }
            }
        }

        TextView applyButton = dialog.findViewById(R.id.applyButton);
        applyButton.setText(R.string.menuFilterApplyButton);
        // Reads the check boxes at the moment of the tap.
        applyButton.setOnClickListener(v -> apply());
        TextView clearButton = dialog.findViewById(R.id.clearButton);
        clearButton.setText(R.string.menuFilterClearButton);
        // Unchecks every row but leaves the dialog open and calls no listener.
        clearButton.setOnClickListener(v -> {
            for (MenuFilterItemBinding row : rows) {
                row.filterSelection.setChecked(false);
            }
        });
        dialog.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        return dialog;
    }

    private void apply() {
        List<ItemAttribute> includeFilters = new ArrayList<>();
        List<ItemAttribute> excludeFilters = new ArrayList<>();
        // For example, checked rows of type "Allergen" and "Dietary" give one exclude and one
        // include filter.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).filterSelection.isChecked()) {
                ItemAttribute attribute = attributes.get(i);
                // The constant is the receiver, so a null type simply fails to match and the
                // attribute lands in the include list.
                if (EXCLUDE_TYPE.equalsIgnoreCase(attribute.getType())) {
                    excludeFilters.add(attribute);
                } else {
                    includeFilters.add(attribute);
                }
            }
        }
        // Dismissed before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onFilterApplied(includeFilters, excludeFilters);
        }
    }
}
