package com.ixverix.android.cardfreecomponents.data;

/**
 * Sizes in pixels of the dots that CirclePagerIndicatorDecoration draws under a pager.
 */
public class CirclePagerIndicatorData {
    private final int height;
    private final float strokeWidth;
    private final float length;
    private final float padding;
    private final int bottomOffset;

    /**
     * @param height       the height of the strip the dots are drawn in
     * @param strokeWidth  the stroke width of each dot
     * @param length       the length of each dot
     * @param padding      the space between two dots
     * @param bottomOffset the distance of the strip from the bottom of the pager
     */
    public CirclePagerIndicatorData(int height, float strokeWidth, float length, float padding, int bottomOffset) {
        this.height = height;
        this.strokeWidth = strokeWidth;
        this.length = length;
        this.padding = padding;
        this.bottomOffset = bottomOffset;
    }

    public int getHeight() {
        return height;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getLength() {
        return length;
    }

    public float getPadding() {
        return padding;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }
}
