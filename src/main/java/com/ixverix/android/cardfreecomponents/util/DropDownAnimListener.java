package com.ixverix.android.cardfreecomponents.util;

import android.animation.Animator;
import android.view.View;

import com.ixverix.android.cardfreecomponents.interfaces.AnimListener;

/**
 * Shows a drop-down banner when it starts sliding in (animDown) and hides it when it has slid out.
 * The optional listener hears onAnimStart when the banner starts coming in and onAnimFinish when it
 * is gone again.
 */
public class DropDownAnimListener implements Animator.AnimatorListener {

    private final View view;
    private final boolean animDown;
    private final AnimListener listener;

    public DropDownAnimListener(View view, boolean animDown) {
        this(view, animDown, null);
    }

    public DropDownAnimListener(View view, boolean animDown, AnimListener listener) {
        this.view = view;
        this.animDown = animDown;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animDown) {
            view.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onAnimStart();
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!animDown) {
            view.setVisibility(View.GONE);
            view.setTranslationY(0);
            if (listener != null) {
                listener.onAnimFinish();
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
