// Stand-in for the Google Places SDK's AutocompletePrediction (com.google.android.libraries.places.api.model); see
// Places. The stand-in finds no predictions, so it never makes one.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public abstract class AutocompletePrediction {
    public abstract String getPlaceId();

    public abstract SpannableString getPrimaryText(CharacterStyle matchStyle);

    public abstract SpannableString getSecondaryText(CharacterStyle matchStyle);
}
