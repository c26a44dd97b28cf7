/*
 * Horizontal row showing one fee: configure puts the name and the cost, formatted with the
 * priceFormatString resource, into the inflated layout.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.OrderFeeItemBinding;

public class CAFOrderFeeItem extends LinearLayout {

    private OrderFeeItemBinding binding;

    public CAFOrderFeeItem(Context context) {
        super(context);
        init();
    }

    public CAFOrderFeeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CAFOrderFeeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = OrderFeeItemBinding.inflate(inflater, this);

        setOrientation(HORIZONTAL);
    }

    public void configure(String feeName, double feeCost, OnClickListener onClickListener) {
        binding.feeName.setText(feeName);
        // The cost is passed as a double, so the format string must hold one floating-point
        // conversion.
        binding.feeCost.setText(String.format(getContext().getString(R.string.priceFormatString), feeCost));

        // With a listener the name becomes clickable; without one, every compound drawable on the
        // name is removed, and a listener set by an earlier configure call stays in place.
        if (onClickListener != null) {
            binding.feeName.setOnClickListener(onClickListener);
        } else {
            binding.feeName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
