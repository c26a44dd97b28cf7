package com.ixverix.android.cardfreecomponents.util;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Moves a drop-down banner vertically to the animated value (its translation in pixels).
 */
public class DropDownAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final View view;

    public DropDownAnimUpdateListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setTranslationY((float) animation.getAnimatedValue());
    }
}
