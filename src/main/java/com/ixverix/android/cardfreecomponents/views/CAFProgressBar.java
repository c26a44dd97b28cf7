/*
 * Progress bar that draws marker icons around a circle on top of the normal drawing. Each marker
 * value, in the same units as progress, is turned into a percentage of max, placed on the circle
 * by calculateMarkerRectAt, and drawn with the reached icon once progress is at or past it,
 * otherwise with the not-reached icon. Changing progress or max triggers a redraw when markers
 * exist.
 */
package com.ixverix.android.cardfreecomponents.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;

import java.util.ArrayList;
import java.util.List;

public class CAFProgressBar extends ProgressBar {

    private List<Double> progressMarkers = new ArrayList<>();
    private final int markerPaddingInDp = 8;
    private final int markerSizeInDp = 15;

    private int progressNotReachedIcon = R.drawable.ic_star;

    private int progressReachedIcon = R.drawable.progress_reached;

    public CAFProgressBar(Context context) {
        super(context);
    }

    public CAFProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CAFProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show on the next
     * draw.
     */
    public void setProgressMarker(List<Double> progressMarkers){
        this.progressMarkers = progressMarkers;
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        updateMarkers();
    }

    @Override
    public void setProgress(int progress, boolean animate) {
        super.setProgress(progress, animate);
        updateMarkers();
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
        updateMarkers();
    }

    public void updateMarkers(){
        if(progressMarkers != null && progressMarkers.size() > 0){
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Double marker: progressMarkers) {
            Drawable d;
            if(getProgress() >= marker.doubleValue()){
                d = ContextCompat.getDrawable(getContext(), progressReachedIcon);
            }else {
                d = ContextCompat.getDrawable(getContext(), progressNotReachedIcon);
            }
            // Example: marker 30 with max 120 gives 25 percent, the three o'clock position.
            d.setBounds(calculateMarkerRectAt((marker * 100) / getMax()));
            d.draw(canvas);
        }
    }

    public void setProgressNotReachedIcon(int resId) {
        progressNotReachedIcon = resId;
    }

    public void setProgressReachedIcon(int resId) {
        progressReachedIcon = resId;
    }

    public Rect calculateMarkerRectAt(double percentage) {
        int circleRadius = getMeasuredWidth() / 2; //Radius of circle
        int markerPadding = CAFUtility.convertDpToPixels(getContext(), markerPaddingInDp);
        int markerSize = CAFUtility.convertDpToPixels(getContext(), markerSizeInDp);

        // Percent to radians with 0 percent at the top: 3.6 degrees per percent, shifted back 25
        // percent (90 degrees) because angle 0 points right and y grows downward.
        double angle = ( ( percentage - 25 ) * 3.6 * Math.PI / 180);

        double markerPaddingX = (double) markerPadding * Math.cos(angle);
        double markerPaddingY = (double) markerPadding * Math.sin(angle);

        // The circle's radius comes from the measured width and its center is at (radius, radius);
        // height is not used. With width 200, 0 percent gives an edge point of (100, 0), and the
        // padding then pulls the marker center inward to (100, markerPadding).
        double outerX = (double) circleRadius + ((double) circleRadius * Math.cos(angle)) ;
        double outerY = (double) circleRadius + ((double) circleRadius * Math.sin(angle)) ;

        return new Rect((int) (outerX - (markerSize / 2) - markerPaddingX),
                        (int) (outerY - (markerSize / 2) - markerPaddingY),
                        (int) (outerX + (markerSize / 2) - markerPaddingX),
                        (int) (outerY + (markerSize / 2) - markerPaddingY));
    }
}
