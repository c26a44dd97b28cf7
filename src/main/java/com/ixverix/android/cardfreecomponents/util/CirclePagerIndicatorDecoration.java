/*
 * Draws a row of dot page indicators over the bottom of a horizontal RecyclerView and reserves
 * room for them. getItemOffsets adds a bottom inset to every item. onDrawOver draws one inactive
 * dot per adapter item, then a single active dot that slides between dots as the first visible
 * item scrolls. Sizes default to density-scaled pixel values and can be replaced from
 * CirclePagerIndicatorData. Colors come from app resources unless passed in, and an optional alpha
 * overrides the transparency of both colors.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.CirclePagerIndicatorData;

/**
 * RecyclerView decoration that draws circle page indicators below a horizontal RecyclerView.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    private int colorActive;
    private int colorInactive;

    /**
     * Screen density from the system resources; for example, 2.0 turns the defaults into a 20 px
     * indicator height, a 6 px dot and a 16 px gap.
     */
    private final float DP = Resources.getSystem().getDisplayMetrics().density;

    private int     mIndicatorHeight        = (int) (DP * 10);
    private float   mIndicatorStrokeWidth   = DP * 3;
    private float   mIndicatorItemLength    = DP * 3;
    private float   mIndicatorItemPadding   = DP * 8;
    private int     mIndicatorBottomOffset   = (int) (DP * 10);
    /**
     * A negative value keeps each color's own alpha; 0 to 255 replaces it when drawing.
     */
    private int     alpha                       = -1;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private final Paint mPaint = new Paint();

    public CirclePagerIndicatorDecoration(Context context) {
        // With a null context, the colors stay 0 and the paint keeps its default stroke width,
        // style and antialiasing.
        if (context != null) {
            colorActive = context.getResources().getColor(R.color.pageBackground2, null);
            colorInactive = context.getResources().getColor(R.color.white50opacity, null);

            mPaint.setStrokeWidth(mIndicatorStrokeWidth);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setAntiAlias(true);
        }
    }

    public CirclePagerIndicatorDecoration(Context context, CirclePagerIndicatorData pagerIndicatorData) {
        this(context);
        mIndicatorHeight = pagerIndicatorData.getHeight();
        // The paint's stroke width was already set from the default in this(context); it is
        // updated here to the configured value.
        mIndicatorStrokeWidth = pagerIndicatorData.getStrokeWidth();
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mIndicatorItemLength = pagerIndicatorData.getLength();
        mIndicatorItemPadding = pagerIndicatorData.getPadding();
        mIndicatorBottomOffset = pagerIndicatorData.getBottomOffset();
    }

    public CirclePagerIndicatorDecoration(Context context, int colorActive, int colorInactive, int alpha, CirclePagerIndicatorData pagerIndicatorData) {
        // Chains through the color constructor, which itself calls this(context), so the resource
        // colors are loaded first and then replaced by the given ones.
        this(context, colorActive, colorInactive);
        mIndicatorHeight = pagerIndicatorData.getHeight();
        mIndicatorStrokeWidth = pagerIndicatorData.getStrokeWidth();
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mIndicatorItemLength = pagerIndicatorData.getLength();
        mIndicatorItemPadding = pagerIndicatorData.getPadding();
        mIndicatorBottomOffset = pagerIndicatorData.getBottomOffset();
        this.alpha = alpha;
    }

    public CirclePagerIndicatorDecoration(Context context, int colorActive, int colorInactive) {
        this(context);
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Requires an attached adapter here and a LinearLayoutManager below.
        int itemCount = parent.getAdapter().getItemCount();

        // only show indicators if you have more than 1 item
        if (itemCount > 1) {
            // Example: 3 items with 6 px dots and 16 px gaps give 18 + 32 = 50 px; in a 1000 px
            // wide list the row starts at 475, which is used as the first dot's center.
            float totalLength = mIndicatorItemLength * itemCount;
            float paddingBetweenItems =  Math.max(0, itemCount - 1) * mIndicatorItemPadding;
            float indicatorTotalWidth = totalLength + paddingBetweenItems;
            float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

            // Vertical center of the indicator band at the bottom; for example, 500 - 20 / 2 = 490
            // for a 500 px tall list.
            float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

            drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

            // find active page (which should be highlighted)
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int activePosition = layoutManager.findFirstVisibleItemPosition();
            if (activePosition == RecyclerView.NO_POSITION) {
                return;
            }

            // find offset of active page (if the user is scrolling)
            final View activeChild = layoutManager.findViewByPosition(activePosition);
            int left = activeChild.getLeft();
            int width = activeChild.getWidth();

            // on swipe the active item will be positioned from [-width, 0]
            // interpolate offset for smooth animation
            float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

            drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress);
        }
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        // setColor resets the paint's alpha from the color, so the alpha override has to be
        // applied after it.
        mPaint.setColor(colorInactive);
        if(alpha >= 0) {
            mPaint.setAlpha(alpha);
        }
        // draw the indicator item for each position in recycler view
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2F, mPaint);
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int activePosition, float progress ) {
        mPaint.setColor(colorActive);
        if(alpha >= 0) {
            mPaint.setAlpha(alpha);
        }
        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * activePosition;
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2F, mPaint);
        } else {
            // The shift is progress times one dot plus one gap, so progress 1 lands exactly on the
            // next dot's center.
            float highlightStart = indicatorStartX + itemWidth * activePosition + (mIndicatorItemPadding * progress + (mIndicatorItemLength * progress));
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2F, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets this bottom inset, leaving space under the items where the dots are
        // drawn.
        outRect.bottom = mIndicatorBottomOffset;
    }
}
