/*
 * A tappable row that sums up one modifier and, once that modifier is selected, the child
 * modifiers chosen under it with their total price. configure fills the row from a Modifier and
 * records whether the row counts as configured. isError, isSelected and showErrorIfNeeded all read
 * that flag, so they reflect the last configure call. Clicks go through an internal handler that
 * passes them to the listener from setListener only while the row is enabled.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ModifierOfModifierViewNoOutlineBinding;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.Nutrition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ModifierOfModifierView extends LinearLayout {

    private ModifierOfModifierViewNoOutlineBinding binding;

    private Modifier modifier;
    private List<Modifier> selected;

    /**
     * True only after configure sees a selected modifier. Before any configure call it is false,
     * so the row reports an error.
     */
    private boolean isConfigured = false;
    private boolean isEnabled = true;
    private OnClickListener listener;

    public ModifierOfModifierView(Context context) {
        super(context);
        init();
    }

    public ModifierOfModifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);

        binding = ModifierOfModifierViewNoOutlineBinding.inflate(
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                this,
                true);
        // The view's own click listener wraps the external one, so a disabled row swallows clicks
        // instead of passing them on.
        setOnClickListener(view -> {
            if(listener != null && isEnabled){
                listener.onClick(view);
            }
        });
    }

    public void configure(Modifier modifier){
        this.modifier = modifier;

        // The display name, or an empty string when it is null, followed by a calorie suffix when
        // nutrition has non-empty calories. For example, Sauce with calories 50 shows as Sauce |
        // 50.
        StringBuilder modifierName = new StringBuilder(modifier.getDisplayName() != null ? modifier.getDisplayName() : "");
        Nutrition nutrition = modifier.getNutritionInfo();
        if(nutrition != null
            && nutrition.getCalories() != null
            && nutrition.getCalories().length() > 0){
            modifierName.append(" | ");
            modifierName.append(nutrition.getCalories());
        }
        binding.modifierName.setText(modifierName.toString());

        // If selected set configured
        if(modifier.getSelected()){
            isConfigured = true;

            // Configure for children
            binding.checkArrow.setImageResource(R.drawable.wl_checked_radial);
            binding.checkArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.tertiary));

            // Get the children modifiers
            selected = modifier.getModifiers() != null ? modifier.getModifiers() : new ArrayList<>();

            StringBuilder childModifiers = new StringBuilder();
            double modifierCost = 0;

            // Joins the children with commas. Each child uses its display name if non-empty, else
            // its description, plus (n) when the quantity is above 1. Example: Cheese, quantity 2,
            // price 0.5, and a nameless child described as Bacon, price 1.0, give Cheese (2),
            // Bacon and a cost of 1.5. Each price is added once, whatever the quantity.
            for(Modifier childModifier : selected){
                if(childModifiers.length() != 0){
                    childModifiers.append(", ");
                }

                if(childModifier.getDisplayName() != null
                        && childModifier.getDisplayName().length() > 0){
                    childModifiers.append(childModifier.getDisplayName());
                } else {
                    childModifiers.append(childModifier.getDescription());
                }

                // Format name if there is a quantity over 1
                if(childModifier.getQuantity() > 1){
                    childModifiers.append(String.format(Locale.getDefault()," (%d)", childModifier.getQuantity()));
                }

                // add price
                modifierCost += childModifier.getPrice();
            }

            // A total of zero or less hides the price line.
            if(modifierCost > 0){
                binding.modifierPrice.setVisibility(VISIBLE);
                binding.modifierPrice.setText(
                        String.format(getContext().getString(R.string.positivePriceFormatString),modifierCost));
            } else {
                binding.modifierPrice.setVisibility(GONE);
            }

            binding.childModifiers.setText(childModifiers.toString());
        } else {
            // Not selected display default
            isConfigured = false;

            binding.checkArrow.setImageResource(R.drawable.wl_arrow_right);
            binding.checkArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.darkText));
            // An unselected row shows the portionsSelectCustomize prompt, a right arrow in
            // darkText and no price.
            binding.childModifiers.setText(R.string.portionsSelectCustomize);
            binding.modifierPrice.setVisibility(GONE);
        }
    }

    public void showErrorIfNeeded(){
        // Looked up by id among this view's descendants; if the inflated layout has no
        // errorBackground, the method does nothing.
        FrameLayout errorFrame = findViewById(R.id.errorBackground);

        // Show the error background when not configured
        if(errorFrame != null){
            if(isConfigured){
                errorFrame.setVisibility(GONE);
            } else {
                errorFrame.setVisibility(VISIBLE);
            }
        }
    }

    // Get if there is an error
    public boolean isError(){
        return !isConfigured;
    }

    @Override
    public boolean isSelected(){
        return isConfigured;
    }

    // Access the underlying modifier
    public Modifier getModifier(){
        return modifier;
    }

    public void setIsEnabled(boolean isEnabled){
        this.isEnabled = isEnabled;

        if(isEnabled){
            setAlpha(1);
        } else {
            // A disabled row is drawn at half opacity. It still receives clicks, but the click
            // handler drops them.
            setAlpha((float) 0.5);
        }
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }
}
