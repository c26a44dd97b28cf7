/*
 * A horizontal call-to-action row that inflates its layout into itself and has setters for a
 * label, an end icon with an optional tint, and a start icon. The XML constructor inflates first.
 * It then applies each styled attribute only when that attribute is present, so any attribute left
 * unset keeps the layout's own default.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.CtaCellLayoutBinding;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;

public class CTACellView extends LinearLayout {

    private CtaCellLayoutBinding binding;


    public CTACellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation has to come before the attributes are read, because every setter writes
        // through binding, and binding is null until init runs.
        init();

        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CTACellView,
                0, 0);
        try
        {
            if (array.hasValue(R.styleable.CTACellView_cfText)) {
                String text = array.getString(R.styleable.CTACellView_cfText);
                setText(text);
            }

            if (array.hasValue(R.styleable.CTACellView_cfImageTint)) {
                int color = array.getColor(R.styleable.CTACellView_cfImageTint,
                        ContextCompat.getColor(context, R.color.secondary1));
                setDrawableTint(color);
            }

            if (array.hasValue(R.styleable.CTACellView_cfImageEnd)) {
                Drawable drawable = array.getDrawable(R.styleable.CTACellView_cfImageEnd);
                setDrawable(drawable);
            }

            if (array.hasValue(R.styleable.CTACellView_cfImageStart)) {
                Drawable drawable = array.getDrawable(R.styleable.CTACellView_cfImageStart);
                setStartDrawable(drawable);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if one of the setters throws.
            array.recycle();
        }
    }

    public CTACellView(Context context) {
        super(context);
        init();
    }

    private void init(){
        binding = CtaCellLayoutBinding.inflate(
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                this);

        // Adds 16 dp of start and end padding, converted to pixels through CAFUtility, and no
        // vertical padding.
        setPadding(CAFUtility.convertDpToPixels(getContext(),16.0F),0,CAFUtility.convertDpToPixels(getContext(),16.0F),0);
    }

    public void setText(String text){
        binding.text.setText(text);
    }

    public void setText(int resourceId){
        binding.text.setText(resourceId);
    }

    /**
     * The start icon is made visible here, and nothing in this class hides it again. Passing null
     * clears the image but leaves the view visible.
     */
    public void setStartDrawable(Drawable drawable){
        binding.startIcon.setImageDrawable(drawable);
        binding.startIcon.setVisibility(VISIBLE);
    }

    public void setDrawable(Drawable drawable){
        binding.icon.setImageDrawable(drawable);
    }

    /**
     * The tint is a color filter on the end icon only; the start icon keeps its own colors.
     */
    public void setDrawableTint(int color){
        binding.icon.setColorFilter(color);
    }

}
