// Stand-in for the SwipeLayout view of daimajia's AndroidSwipeLayout (com.daimajia.swipe), which Maven Central doesn't
// serve. A FrameLayout whose first child is the row and whose second child is the row's actions, placed at the end
// edge (layout_gravity="end"). Closed, the actions are hidden; opening shows them and slides the row toward the start
// by their width, closing slides it back and hides them. While swiping is enabled, a sideways drag on the row (seen
// while a child takes the touch) opens toward the start and closes toward the end. With fewer than two children,
// open and close only change the status.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum Status { Open, Middle, Close }

    private static final long ANIMATION_MILLIS = 200;

    private final int touchSlop;
    private Status status = Status.Close;
    private boolean swipeEnabled = true;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Status getOpenStatus() {
        return status;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void open(boolean smooth) {
        if (getChildCount() < 2) {
            status = Status.Open;
            return;
        }
        View actions = getChildAt(1);
        actions.setVisibility(VISIBLE);
        int towardStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? 1 : -1;
        slideRow(towardStart * actions.getWidth(), smooth, Status.Open);
    }

    public void close(boolean smooth) {
        if (getChildCount() < 2) {
            status = Status.Close;
            return;
        }
        slideRow(0, smooth, Status.Close);
    }

    private void slideRow(float translationX, boolean smooth, Status end) {
        View row = getChildAt(0);
        row.animate().cancel();
        if (!smooth) {
            row.setTranslationX(translationX);
            settle(end);
            return;
        }
        status = Status.Middle;
        row.animate().translationX(translationX).setDuration(ANIMATION_MILLIS).withEndAction(() -> settle(end));
    }

    private void settle(Status end) {
        status = end;
        if (end == Status.Close && getChildCount() >= 2) {
            getChildAt(1).setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (getChildCount() == 2 && child == getChildAt(1) && status == Status.Close) {
            child.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onInterceptTouchEvent(event);
    }

    /**
     * True once a sideways drag past the touch slop has opened or closed the row.
     */
    private boolean handleDrag(MotionEvent event) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
                    return false;
                }
                boolean towardStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? dx > 0 : dx < 0;
                if (towardStart && status == Status.Close) {
                    open(true);
                    return true;
                }
                if (!towardStart && status == Status.Open) {
                    close(true);
                    return true;
                }
                return status == Status.Middle;
            default:
                return false;
        }
    }
}
