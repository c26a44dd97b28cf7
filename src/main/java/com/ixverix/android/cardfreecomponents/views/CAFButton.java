/*
 * Button that can drop repeated taps: when the cfPreventMultiClick layout attribute is true,
 * setOnClickListener wraps the given listener so that clicks within one second of the last
 * accepted click are ignored.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.ixverix.android.cardfreecomponents.R;

public class CAFButton extends AppCompatButton {

    private boolean preventMultiClick;
    /**
     * Time of the last accepted click on the elapsedRealtime clock; dropped taps don't move it, so
     * the window counts from the accepted click. Taps at 0, 500 and 1200 ms pass, drop and pass.
     */
    private long lastClick;
    private static final long CLICK_DELAY = 1000;

    public CAFButton(Context context) {
        super(context);

        preventMultiClick = false;
        lastClick = 0;
    }

    public CAFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        preventMultiClick = false;
        lastClick = 0;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CAFButton,
                0, 0);

        try {
            preventMultiClick = a.getBoolean(R.styleable.CAFButton_cfPreventMultiClick, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The wrapper is installed even for a null listener, which then only updates the timing.
        super.setOnClickListener(view -> {
            if (preventMultiClick) {
                if ((SystemClock.elapsedRealtime() - lastClick) < CLICK_DELAY) {
                    return;
                }
                lastClick = SystemClock.elapsedRealtime();
                if (l != null) {
                    l.onClick(view);
                }
            } else {
                if (l != null) {
                    l.onClick(view);
                }
            }
        });
    }

}
