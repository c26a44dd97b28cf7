/*
 * Builds one order-summary entry for a modifier that has nested modifiers. The first TextView
 * holds the modifier's title, and the second holds its children joined by commas, with a count
 * added when a quantity is above one. configure fills both views, which the constructor inflates,
 * and it resolves every name through getName, which looks first in MenuManager's current menu. The
 * children line is hidden when it would be empty, so the view collapses to the title alone.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;

import java.util.Locale;

/**
 * Order-details line for a modifier that carries its own modifiers: the modifier's name, and under
 * it the chosen child modifiers, e.g. "Egg, Cheese (2)".
 */
public class ModifierOfModifierDetailsView extends LinearLayout {

    private final TextView modifierName;
    private final TextView childModifiers;

    public ModifierOfModifierDetailsView(Context context) {
        this(context, null);
    }

    public ModifierOfModifierDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching with attachToRoot set to true puts the layout's children directly into this
        // LinearLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.modifier_of_modifier_details_view, this, true);
        modifierName = findViewById(R.id.modifierName);
        childModifiers = findViewById(R.id.childModifiers);
    }

    /**
     * The modifier must not be null. Both lines are rewritten on every call, so a reused view
     * keeps nothing from the previous modifier.
     */
    public void configure(Modifier modifier) {
        modifierName.setText(getName(modifier));

        StringBuilder children = new StringBuilder();
        if (modifier.getModifiers() != null) {
            for (Modifier child : modifier.getModifiers()) {
                // The separator goes before every child except the first.
                if (children.length() != 0) {
                    children.append(", ");
                }
                children.append(getName(child));
                if (child.getQuantity() > 1) {
                    // A quantity of 1 or less shows the bare name; a quantity of 2 adds " (2)",
                    // formatted in the device locale.
                    children.append(String.format(Locale.getDefault(), " (%d)", child.getQuantity()));
                }
            }
        }
        childModifiers.setText(children.toString());
        childModifiers.setVisibility(children.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * Order lines carry only ids, so the name comes from the current menu; the modifier's own
     * display name or description is the fallback.
     */
    private String getName(Modifier modifier) {
        Menu menu = MenuManager.INSTANCE.getMenu();
        // Modifiers in the menu are looked up by modifierId; a missing menu, map or entry falls
        // through to the order line's own fields.
        Modifier menuModifier = menu != null && menu.getModifiers() != null ? menu.getModifiers().get(modifier.getModifierId()) : null;
        if (menuModifier != null && menuModifier.getDisplayName() != null && menuModifier.getDisplayName().length() > 0) {
            return menuModifier.getDisplayName();
        }
        if (modifier.getDisplayName() != null && modifier.getDisplayName().length() > 0) {
            return modifier.getDisplayName();
        }
        // An empty display name counts as missing at both levels, and with no description the
        // result is an empty string, not null.
        return modifier.getDescription() != null ? modifier.getDescription() : "";
    }
}
