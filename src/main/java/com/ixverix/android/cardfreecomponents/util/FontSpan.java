/*
 * A TypefaceSpan that puts a Typeface built from its family name, in normal or bold style, on the
 * paint used both for drawing and for measuring text; the static CREATOR rebuilds it from a
 * Parcel.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontSpan extends TypefaceSpan {
    private final Typeface typeface;
    public FontSpan(final String family) {
        super(family);
        typeface = Typeface.create(family, Typeface.NORMAL);
    }
    /**
     * isBold is unboxed by the if, so it must not be null.
     */
    public FontSpan(final String family, Boolean isBold) {
        super(family);
        if (isBold) {
            typeface = Typeface.create(family, Typeface.BOLD);
        } else {
            typeface = Typeface.create(family, Typeface.NORMAL);
        }
    }
    @Override
    public void updateDrawState(final TextPaint ds) {
        applyCustomTypeFace(ds);
    }
    @Override
    public void updateMeasureState(final TextPaint paint) {
        applyCustomTypeFace(paint);
    }
    /**
     * Applied in both update methods so measured widths match the drawn glyphs.
     */
    private void applyCustomTypeFace(final Paint paint) {
        paint.setTypeface(typeface);
    }
    private FontSpan(Parcel in) {
        super(in);
        // The family comes from the parent's Parcel state, and the style here is always normal.
        typeface = Typeface.create(getFamily(), Typeface.NORMAL);
    }
    public static final Parcelable.Creator<FontSpan> CREATOR =
            new Parcelable.Creator<FontSpan>() {
                public FontSpan createFromParcel(Parcel in) {
                    return new FontSpan(in);
                }
                public FontSpan[] newArray(int size) {
                    return new FontSpan[size];
                }
            };
}
