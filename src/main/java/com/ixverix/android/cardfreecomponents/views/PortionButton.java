/*
 * Shows a selectable portion tile with an icon and a title. Each tap toggles the selected state,
 * restyles the icon tint, text color and background, and then forwards the click to the listener
 * given through setListener. setType maps a group template string to a PORTION_TYPE plus its icon
 * and title, and getTemplate maps the type back to that string.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.PortionButtonLayoutBinding;

public class PortionButton extends LinearLayout
{
    private PortionButtonLayoutBinding binding;
    /**
     * Null until setType meets one of the four known templates.
     */
    private PORTION_TYPE type;
    private OnClickListener listener;


    /**
     * Holds the selection state in place of the View's built-in one, because setSelected and
     * isSelected here do not call super.
     */
    private boolean isSelected = false;

    public PortionButton(Context context)
    {
        super(context);
        init();
    }

    public PortionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PortionButton(Context context, String template)
    {
        super(context);
        init();
        setType(template);
    }

    private void init()
    {

        binding = PortionButtonLayoutBinding.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this, true);
        // The toggle is registered through the layout's own click listener, so callers hook in
        // with setListener. A later outside call to setOnClickListener would replace the toggle.
        setOnClickListener((view) -> {

            // The state is toggled before notifying, so the listener sees the new value through
            // isSelected().
            setSelected(!isSelected);


            if (listener != null)
                listener.onClick(view);

        });
    }

    public void setSelected(boolean isSelected)
    {
        this.isSelected = isSelected;

        Drawable drawable = binding.image.getDrawable();
        if (isSelected)
        {

            // Only an existing icon is tinted. Selected tiles tint the icon and title with
            // pageBackground2 and use the selected background; unselected tiles clear the tint and
            // use medium1 text.
            if (drawable != null)
                binding.image.setColorFilter(ContextCompat.getColor(getContext(), R.color.pageBackground2));
            binding.title.setTextColor(ContextCompat.getColor(getContext(), R.color.pageBackground2));
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.portion_button_selected));
        }
        else
        {
            if (drawable != null)
                binding.image.setColorFilter(null);
            binding.title.setTextColor(ContextCompat.getColor(getContext(), R.color.medium1));
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.portion_button));
        }

    }

    public boolean isSelected()
    {
        return isSelected;
    }

    public void setText(String text)
    {
        binding.title.setText(text);
    }

    public void setText(int res)
    {
        binding.title.setText(res);
    }

    public void setImage(Drawable drawable)
    {
        binding.image.setImageDrawable(drawable);
    }

    public void setImage(int res)
    {
        binding.image.setImageResource(res);
    }


    public void setListener(OnClickListener listener)
    {
        this.listener = listener;
    }

    public PORTION_TYPE getType()
    {
        return type;
    }

    public void setType(String template)
    {

        // The template must be non-null, since a switch on a null String throws
        // NullPointerException. An unknown string leaves the type, icon and title as they were.
        switch (template)
        {
            case "HalfGroupTemplate":
            {
                type = PORTION_TYPE.HALF;
                setImage(R.drawable.ic_portion_halfs);
                setText(R.string.portionsHalf);
                break;
            }
            case "ThirdGroupTemplate":
            {
                type = PORTION_TYPE.THIRD;
                setImage(R.drawable.ic_portion_thirds);
                setText(R.string.portionsThirds);
                break;
            }

            case "FullGroupTemplate":
            {
                type = PORTION_TYPE.FULL;
                setImage(R.drawable.ic_portion_full);
                setText(R.string.portionsFull);
                break;
            }
            case "QuarterGroupTemplate":
            {
                type = PORTION_TYPE.QUARTER;
                setImage(R.drawable.ic_portion_fourths);
                setText(R.string.portionsQuarters);
                break;
            }

        }

    }

    /**
     * This is the inverse of setType. If type was never set, an empty string is returned.
     */
    public String getTemplate()
    {
        if (type == null)
            return "";
        switch (type)
        {

            case FULL:
            {
                return "FullGroupTemplate";

            }
            case HALF:
            {
                return "HalfGroupTemplate";
            }
            case THIRD:
            {
                return "ThirdGroupTemplate";
            }
            case QUARTER:
            {
                return "QuarterGroupTemplate";
            }

            default:
            {
                return "";
            }
        }
    }

    /**
     * Each constant pairs with one template string in setType and getTemplate, so a new constant
     * needs both switches updated.
     */
    public enum PORTION_TYPE
    {
        FULL, HALF, THIRD, QUARTER,
    }
}
