/*
 * Draws a header row with a title, an optional under-title, a subtitle, symbol and end images, a
 * background and padding. The XML constructor reads styled attributes into fields, and init then
 * inflates the layout and pushes those fields into the views; the other constructors leave the
 * fields at their defaults. The setters update both the field and the view. Taps on the header
 * background go through onSubTitleClick to the listener stored by setOnClickListener.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.SectionHeaderViewBinding;

public class SectionHeader extends LinearLayout
{

    private SectionHeaderViewBinding binding;

    private String titleText;

    private String underTitleText;

    private String subtitleText;

    private Drawable symbolDrawable;

    private Drawable endDrawable;

    private Drawable backgroundDrawable;

    /**
     * This initializer runs after the superclass constructor returns, so resources are available.
     * It supplies the subtitle color for constructors that read no attributes.
     */
    private int subtitleColor = getResources().getColor(R.color.primary1, null);

    private OnClickListener onClickListener;

    private int paddingStart;

    private int paddingTop;

    private int paddingEnd;

    private int paddingBottom;


    public SectionHeader(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        // No default style attribute or style resource is passed, so values come from the
        // attributes given on the tag.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SectionHeader, 0, 0);
        try
        {
            titleText = typedArray.getString(R.styleable.SectionHeader_text);
            subtitleText = typedArray.getString(R.styleable.SectionHeader_subtext);
            underTitleText = typedArray.getString(R.styleable.SectionHeader_underTitle);
            symbolDrawable = typedArray.getDrawable(R.styleable.SectionHeader_cfSymbol);
            endDrawable = typedArray.getDrawable(R.styleable.SectionHeader_cfEnd);
            backgroundDrawable = typedArray.getDrawable(R.styleable.SectionHeader_background);
            // In the constructors without attributes this keeps its primary1 default, which init
            // applies as the text color.
            subtitleColor = typedArray.getColor(R.styleable.SectionHeader_cfSubtitleTextColor, getResources().getColor(R.color.primary1, null));

            // A nonzero single padding wins over the per-side values. For example, padding 8dp
            // sets all four sides to its pixel size; without it, paddingStart 16dp alone leaves
            // the other three at 0.
            int padding = typedArray.getDimensionPixelSize(R.styleable.SectionHeader_padding, 0);
            if (padding != 0)
            {
                paddingStart = padding;
                paddingEnd = padding;
                paddingTop = padding;
                paddingBottom = padding;
            }
            else
            {
                paddingStart = typedArray.getDimensionPixelSize(R.styleable.SectionHeader_paddingStart, 0);
                paddingEnd = typedArray.getDimensionPixelSize(R.styleable.SectionHeader_paddingEnd, 0);
                paddingTop = typedArray.getDimensionPixelSize(R.styleable.SectionHeader_paddingTop, 0);
                paddingBottom = typedArray.getDimensionPixelSize(R.styleable.SectionHeader_paddingBottom, 0);
            }
        }
        finally
        {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }

        init();
    }

    public SectionHeader(Context context)
    {
        super(context);
        init();

    }

    /**
     * Only start and end are set here; top and bottom stay 0, which applyPadding treats as keeping
     * the layout's padding.
     */
    public SectionHeader(Context context, int paddingStart, int paddingEnd)
    {
        super(context);
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;

        init();
    }

    private void init()
    {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated views to this layout before the stored field values are applied to
        // them.
        binding = SectionHeaderViewBinding.inflate(inflater, this, true);


        binding.title.setText(titleText);
        binding.subTitle.setText(subtitleText);
        binding.subTitle.setTextColor(subtitleColor);
        // When no under-title is stored, the under-title view keeps whatever visibility the layout
        // gives it.
        if (underTitleText != null)
            setUnderTitle(underTitleText);
        binding.symbol.setImageDrawable(symbolDrawable);
        binding.end.setImageDrawable(endDrawable);

        applyPadding();

        if (backgroundDrawable != null)
            binding.sectionHeaderBackground.setBackground(backgroundDrawable);

        // Any tap on the background is routed to onSubTitleClick.
        binding.sectionHeaderBackground.setOnClickListener((v) -> onSubTitleClick());
    }

    public void setTitle(String title)
    {
        this.titleText = title;
        binding.title.setText(title);
    }

    public void setUnderTitle(String underTitle)
    {
        this.underTitleText = underTitle;
        // A null or empty text hides the under-title. init applies the stored under-title text
        // when one is set.
        if (underTitle != null && !underTitle.isEmpty())
        {
            binding.underTitle.setVisibility(View.VISIBLE);
            binding.underTitle.setText(underTitle);
        }
        else
        {
            binding.underTitle.setVisibility(View.GONE);
        }
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitleText = subtitle;
        binding.subTitle.setText(subtitle);
        // Unlike setUnderTitle, the subtitle is made visible even for null or empty text.
        binding.subTitle.setVisibility(View.VISIBLE);
    }

    public void setTextImage(Drawable textImage)
    {
        binding.textImage.setImageDrawable(textImage);
    }

    /**
     * Reads the view's current text rather than the stored field.
     */
    public String getSubtitle()
    {
        return binding.subTitle.getText().toString();
    }

    public void setSymbolDrawable(Drawable symbolDrawable)
    {
        this.symbolDrawable = symbolDrawable;
        binding.symbol.setImageDrawable(symbolDrawable);
    }

    /**
     * One visibility value is applied to both images. The subtitle's parent must use
     * RelativeLayout params for the cast to work, and the end-align rule is added on each call and
     * never removed.
     */
    public void setImgVisibility(int visibility)
    {
        binding.symbol.setVisibility(visibility);
        binding.end.setVisibility(visibility);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.subTitle.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        binding.subTitle.setLayoutParams(layoutParams);
    }

    public void setEndDrawable(Drawable endDrawable)
    {
        this.endDrawable = endDrawable;
        binding.end.setImageDrawable(endDrawable);
    }

    /**
     * Takes a color resource id, not a color value; setTitleColor below does the same.
     */
    public void setHeaderBackgroundColor(int color)
    {
        binding.sectionHeaderBackground.setBackgroundColor(getResources().getColor(color, null));
    }

    public void setTitleColor(int colorId)
    {
        binding.title.setTextColor(getResources().getColor(colorId, null));
    }

    /**
     * Stores the listener; clicks on the header background are passed to it
     * with the subtitle view as the clicked view.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    /**
     * left and right are stored as start and end, and the padding is applied to the header
     * background as in init.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom)
    {
        // Nothing is passed to the superclass, so this layout's own padding is left unchanged.
        this.paddingStart = left;
        this.paddingTop = top;
        this.paddingEnd = right;
        this.paddingBottom = bottom;

        applyPadding();
    }

    /**
     * Pads the header background with the stored sides. A stored 0 keeps the layout's own
     * padding, so a side cannot be forced to 0 through these fields.
     */
    private void applyPadding()
    {
        // For example, with stored start 24, the other sides 0, and layout padding 8 on every
        // side, the result is start 24 and 8 on the rest.
        binding.sectionHeaderBackground.setPaddingRelative(
                paddingStart != 0 ? paddingStart : binding.sectionHeaderBackground.getPaddingStart(),
                paddingTop != 0 ? paddingTop : binding.sectionHeaderBackground.getPaddingTop(),
                paddingEnd != 0 ? paddingEnd : binding.sectionHeaderBackground.getPaddingEnd(),
                paddingBottom != 0 ? paddingBottom : binding.sectionHeaderBackground.getPaddingBottom()
        );
    }

    /**
     * Does nothing when no listener is stored; otherwise the subtitle view is passed as the
     * clicked view.
     */
    public void onSubTitleClick()
    {
        if (onClickListener != null)
        {
            onClickListener.onClick(binding.subTitle);
        }
    }

}
