package com.daltevex.soom.lens.zoom;

/**
 * One-dimensional fisheye lens on the normalized range 0..1. The focus interval (position plus or
 * minus half the size, clipped to 0..1) is stretched by the zoom factor and both sides are
 * compressed by one common ratio to fill the rest; the mapping is piecewise linear, and the
 * identity at factor 1.
 */
public class CartesianFisheyeZoom {

    /**
     * Widest the magnified focus may grow, so the parts outside it keep some room and the mapping
     * stays invertible.
     */
    private static final double MAX_MAGNIFIED_SIZE = 0.9;

    // Written by an animation thread while the paint thread reads them.
    private volatile double position = 0.5;

    private volatile double size = 0;

    private volatile double zoomFactor = 1;

    public void setLensNormalized(double position, double size) {
        this.position = position;
        this.size = size;
    }

    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public double getFocusPositionNormalized() {
        return position;
    }

    public double getFocusSizeNormalized() {
        return size;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Maps a normalized coordinate through the lens; values outside 0..1 follow the outer slope.
     */
    public double transform(double normalized) {
        return map(normalized, false);
    }

    /**
     * Inverse of {@link #transform(double)}.
     */
    public double inverseTransform(double zoomed) {
        return map(zoomed, true);
    }

    private double map(double x, boolean inverse) {
        // One read of each field, so a concurrent lens change cannot mix two states in one call.
        double position = this.position;
        double size = this.size;
        double factor = this.zoomFactor;

        double start = clip(position - size / 2);
        double end = clip(position + size / 2);
        double width = end - start;
        double magnified = width >= 1 ? 1 : Math.min(width * factor, Math.max(width, MAX_MAGNIFIED_SIZE));
        double outside = width >= 1 ? 1 : (1 - magnified) / (1 - width);
        double zoomedStart = start * outside;
        double zoomedEnd = zoomedStart + magnified;

        double fromStart = inverse ? zoomedStart : start;
        double fromEnd = inverse ? zoomedEnd : end;
        double toStart = inverse ? start : zoomedStart;
        double toEnd = inverse ? end : zoomedEnd;
        double slope = inverse ? 1 / outside : outside;
        if (x < fromStart) {
            return toStart + (x - fromStart) * slope;
        } else if (x > fromEnd) {
            return toEnd + (x - fromEnd) * slope;
        } else if (fromEnd > fromStart) {
            return toStart + (x - fromStart) * (toEnd - toStart) / (fromEnd - fromStart);
        } else {
            return toStart;
        }
    }

    private static double clip(double x) {
        return Math.max(0, Math.min(1, x));
    }
}
