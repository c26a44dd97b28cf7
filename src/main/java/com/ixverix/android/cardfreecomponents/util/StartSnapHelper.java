/*
 * Picks a snap target and a scroll distance so that the target's leading edge meets the list's
 * start padding. When a fling or scroll settles, RecyclerView's snapping asks findSnapView for the
 * target and then calculateDistanceToFinalSnap for how far to move. Both methods share two cached
 * OrientationHelpers, one per axis. A layout manager that isn't a LinearLayoutManager gets its
 * target from LinearSnapHelper's centre rule instead.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the list so that an item lines up with its start (left or top) instead of its centre. At
 * the end of the list nothing snaps, so the last item stays fully visible.
 */
public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Each helper is reused only while it belongs to the same layout manager; otherwise the
     * getters rebuild it.
     */
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 is the x distance and 1 the y distance, and an axis the manager can't scroll
        // gets 0. E.g. a child whose decorated start is at 120 px, with 16 px start padding, gives
        // 104, so the list moves 104 px forward; a negative value moves it back.
        int[] out = new int[2];
        out[0] = layoutManager.canScrollHorizontally() ? distanceToStart(targetView, getHorizontalHelper(layoutManager)) : 0;
        out[1] = layoutManager.canScrollVertically() ? distanceToStart(targetView, getVerticalHelper(layoutManager)) : 0;
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            // When the manager scrolls horizontally the horizontal helper is used, otherwise the
            // vertical one.
            return getStartView((LinearLayoutManager) layoutManager, layoutManager.canScrollHorizontally()
                    ? getHorizontalHelper(layoutManager) : getVerticalHelper(layoutManager));
        }
        return super.findSnapView(layoutManager);
    }

    private int distanceToStart(View targetView, OrientationHelper helper) {
        // The decorated start includes item decorations, so the item's decorated edge, not its raw
        // left or top, lines up against the padding.
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    /**
     * The first visible item when at least half of it shows, else the one after it.
     */
    private View getStartView(LinearLayoutManager layoutManager, OrientationHelper helper) {
        int first = layoutManager.findFirstVisibleItemPosition();
        // Null tells the snap logic there is nothing to snap to: either no item is shown or the
        // last item is already fully visible.
        if (first == RecyclerView.NO_POSITION
                || layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            return null;
        }
        View child = layoutManager.findViewByPosition(first);
        if (child == null) {
            return null;
        }
        // The decorated end is the coordinate of the child's far edge, so with no start padding it
        // is how much of the child still shows. E.g. a 200 px item ending at 120 shows 120 ≥ 100
        // and is kept; ending at 80, it is passed over for the next item.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
            return child;
        }
        // This may be null when the next position has no laid-out view, and then nothing snaps.
        return layoutManager.findViewByPosition(first + 1);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
