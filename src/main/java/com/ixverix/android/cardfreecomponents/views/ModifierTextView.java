/*
 * Renders one menu modifier as a row: a selection icon, the name with its calories, a price
 * formatted by sign, an optional thumbnail, and a quantity stepper. configure fills the row and
 * ends in updateSelected, which stores the modifier. The click handlers and setRemainingQty all
 * read that stored modifier, so configure or updateSelected must run before any of them. Row taps
 * and plus or minus taps report through OnModQuantityChangeListener. The handlers share isEnabled,
 * which gates them, and remainingQty, which caps the plus button.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ModifierTextViewBinding;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.menu.Nutrition;
import com.ixverix.android.sdk.data.Image;
import com.google.android.material.internal.CheckableImageButton;

import java.util.List;
import java.util.Locale;

public class ModifierTextView extends LinearLayout
{
    /**
     * Set once in init; every later method reaches the child views through it.
     */
    private ModifierTextViewBinding binding;

    private View.OnClickListener listener;
    private OnModQuantityChangeListener qtyChangeListener;

    private boolean isReadOnly = false;

    private Modifier modifier;
    /**
     * Limit for further additions, used by the plus checks when the modifier's own max allowed is
     * not positive. A value of 0 turns plus off outright. It starts at 1 until setRemainingQty
     * changes it.
     */
    private int remainingQty = 1;
    /**
     * Read first by each click handler; when false they return before touching the modifier or any
     * listener.
     */
    private boolean isEnabled = true;

    public ModifierTextView(Context context)
    {
        super(context);

        init();
    }

    public ModifierTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setOrientation(VERTICAL);
        // The row's children are inflated into this view, and the three click targets are wired
        // once per instance just below.
        binding = ModifierTextViewBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);

        binding.modifierTextRoot.setOnClickListener(this::onModifierClick);
        binding.modQtyPlus.setOnClickListener(this::onModQtyPlusClick);
        binding.modQtyMinus.setOnClickListener(this::onModQtyMinusClick);
    }

    public void configure(ModifierGroup modifierGroup, Modifier modifier)
    {
        // A group whose max allowed is 1 and whose min required is 0 or 1 gets the round checkbox
        // drawable. Any other pair, for example max 3 or min 2, gets the square one.
        if (modifierGroup.getMaxAllowed() == 1 && (modifierGroup.getMinRequired() == 1 || modifierGroup.getMinRequired() == 0))
        {
            binding.modifierSelection.setImageResource(R.drawable.checkbox);
        }
        else
        {
            binding.modifierSelection.setImageResource(R.drawable.checkbox_square);
        }
        // A null display name becomes an empty start. For example, name "Bacon" with calories "90
        // cal" shows "Bacon | 90 cal", and a null name shows " | 90 cal".
        StringBuilder builder = new StringBuilder((modifier.getDisplayName() != null) ? modifier.getDisplayName() : "");
        Nutrition nutrition = modifier.getNutritionInfo();
        if (nutrition != null)
        {
            if (nutrition.getCalories() != null && nutrition.getCalories().length() > 0)
            {
                builder.append(" | ");
                builder.append(nutrition.getCalories());
            }
        }
        binding.modifierName.setText(builder.toString());

        // A zero price clears the price text.
        if (modifier.getPrice() > 0)
        {
            // The sign picks the format resource, and the raw price, negative ones included, is
            // passed to it unchanged.
            binding.modifierPrice.setText(String.format(Locale.getDefault(), getContext().getString(
                    R.string.positivePriceFormatString), modifier.getPrice()));
        }
        else if (modifier.getPrice() < 0)
        {
            binding.modifierPrice.setText(String.format(Locale.getDefault(), getContext().getString(
                    R.string.negativePriceFormatString), modifier.getPrice()));
        }
        else
        {
            binding.modifierPrice.setText("");
        }


        List<Image> imgList = modifier.getImages();
        // Only the first image is shown, at a 60 dp pixel size set both in the options and on the
        // request; an empty or null list hides the image view.
        if (imgList != null && imgList.size() > 0)
        {
            binding.modifierImage.setVisibility(View.VISIBLE);
            Image image = imgList.get(0);
            ImageUtil.loadRequestInto(
                    ImageUtil.loadImage(GlideApp.with(getContext()), image.getUrl())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.wl_default_item)
                                    .override(CAFUtility.convertDpToPixels(getContext(), 60)))
                            .override(CAFUtility.convertDpToPixels(getContext(), 60)),
                    binding.modifierImage
            );
        }
        else
        {
            binding.modifierImage.setVisibility(View.GONE);
        }


        // Also stores the modifier, which the click handlers and setRemainingQty need.
        updateSelected(modifier);
    }

    public CheckableImageButton getModifierSelection()
    {
        return binding.modifierSelection;
    }

    /**
     * The outside listener runs first, so the selection state read afterwards reflects any change
     * that listener made. A selected modifier reports its current quantity, and an unselected one
     * reports 0.
     */
    public void onModifierClick(View view)
    {
        if (!isEnabled)
            return;
        if (listener != null)
            listener.onClick(view);

        if (modifier.getSelected())
        {
            if (qtyChangeListener != null)
            {
                qtyChangeListener.quantityChanged(modifier, modifier.getQuantity());
            }
        }
        else
        {
            if (qtyChangeListener != null)
            {
                qtyChangeListener.quantityChanged(modifier, 0);
            }
        }
    }

    public void onModQtyPlusClick(View view)
    {
        if (!isEnabled)
            return;
        // The modifier's quantity is changed in place before the buttons are recomputed and the
        // listener is told.
        int quantity = modifier.getQuantity();
        modifier.setQuantity(++quantity);
        binding.modQuantity.setText("" + quantity);
        // With max allowed 3 and quantity going from 2 to 3, plus turns off because 3 < 3 fails.
        // With max allowed 0 and remainingQty 2, going from 1 to 2 also turns plus off.
        if (remainingQty != 0)
        {
            if (modifier.getMaxAllowed() > 0)
                binding.modQtyPlus.setEnabled(quantity < (modifier.getMaxAllowed()));
            else
                binding.modQtyPlus.setEnabled(quantity < remainingQty
                        || remainingQty < 0); // negative mod qty here means infinite
        }
        else
        {
            binding.modQtyPlus.setEnabled(false);
        }
        // Minus comes on as soon as the quantity rises above 0.
        binding.modQtyMinus.setEnabled(quantity > 0);

        if (qtyChangeListener != null)
        {
            qtyChangeListener.quantityChanged(modifier, modifier.getQuantity());
        }
    }

    /**
     * The decrement itself is unconditional; only the minus button turning off at 0 stops further
     * taps from going below zero.
     */
    public void onModQtyMinusClick(View view)
    {
        if (!isEnabled)
            return;
        int quantity = modifier.getQuantity();
        modifier.setQuantity(--quantity);
        binding.modQuantity.setText("" + quantity);
        binding.modQtyMinus.setEnabled(quantity > 0);
        // Here plus is judged by remainingQty alone. For example, remainingQty 3 and a new
        // quantity of 2 leaves plus enabled.
        binding.modQtyPlus.setEnabled(quantity < remainingQty || remainingQty < 0);

        if (qtyChangeListener != null)
        {
            qtyChangeListener.quantityChanged(modifier, modifier.getQuantity());
        }
    }

    public Modifier getModifier()
    {
        return modifier;
    }

    /**
     * Selection icon and price visibility change at once. The flag itself only affects the stepper
     * at the next updateSelected call.
     */
    public void setIsReadOnly(boolean isReadOnly)
    {
        this.isReadOnly = isReadOnly;
        if (isReadOnly)
        {
            binding.modifierSelection.setVisibility(View.GONE);
            binding.modifierPrice.setVisibility(View.GONE);
        }
        else
        {
            binding.modifierSelection.setVisibility(View.VISIBLE);
            binding.modifierPrice.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Needs the modifier to be set already.
     */
    public void setRemainingQty(int remainingQty)
    {
        this.remainingQty = remainingQty;
        int qty = modifier.getQuantity();
        if (remainingQty != 0)
        {
            // For example, with max allowed 5, quantity 2 and any nonzero remainder, plus is
            // enabled. With max allowed -1, plus is enabled whatever the quantity.
            binding.modQtyPlus.setEnabled(((qty < modifier.getMaxAllowed() || modifier.getMaxAllowed() < 0) && remainingQty != 0));
        }
        else
        {
            binding.modQtyPlus.setEnabled(false);
        }
    }

    /**
     * The stepper shows the modifier's quantity only when the row is editable, the modifier is
     * selected, its template is not "NoneModifierTemplate", and its max allowed is above 1 or
     * negative.
     */
    public void updateSelected(Modifier modifier)
    {
        this.modifier = modifier;
        binding.modifierSelection.setChecked(modifier.getSelected());
        boolean showExtraOptions = (!isReadOnly && modifier.getSelected());
        if (modifier.getModifierTemplate() != null && modifier.getModifierTemplate().equals("NoneModifierTemplate"))
        {
            showExtraOptions = false;
        }
        // Max allowed 0 or 1 hides the stepper; for example 1 hides it, while 2 or -1 keeps it if
        // the other checks pass.
        if ((modifier.getMaxAllowed() <= 1 && modifier.getMaxAllowed() >= 0))
        {
            showExtraOptions = false;
        }

        if (showExtraOptions)
        {
            binding.modQuantity.setText("" + modifier.getQuantity());
            binding.modQtyContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.modQtyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Besides recoloring, this flips isEnabled, which makes every click handler a no-op while
     * disabled.
     */
    public void setIsDisabled(boolean isDisabled)
    {
        isEnabled = !isDisabled;
        if (isDisabled)
        {
            setClickable(false);
            binding.modifierSelection.setColorFilter(getResources().getColor(R.color.disabled1, null));
            binding.modifierName.setTextColor(getResources().getColor(R.color.disabled2, null));
            binding.modifierPrice.setTextColor(getResources().getColor(R.color.disabled2, null));
        }
        else
        {
            setClickable(true);
            binding.modifierName.setTextColor(getResources().getColor(R.color.darkText, null));
            binding.modifierPrice.setTextColor(getResources().getColor(R.color.darkText, null));
            binding.modifierSelection.setColorFilter(getResources().getColor(R.color.tertiary, null));
        }
    }

    /**
     * The listener is kept instead of being attached to this layout; onModifierClick calls it when
     * the row root is tapped.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

    public void setQtyChangeListener(OnModQuantityChangeListener listener)
    {
        this.qtyChangeListener = listener;
    }

    /**
     * Receives the modifier and its quantity after a change, with 0 sent when a row tap leaves it
     * unselected.
     */
    public interface OnModQuantityChangeListener
    {
        void quantityChanged(Modifier modifier, int quantity);
    }
}
