/*
 * Immutable value for a two-axis lens setting. Every field is final and set once by the
 * constructor, and each getter returns its field unchanged.
 */
package com.daltevex.soom.lens.zoom.selection;

/**
 * A lens setting for both axes: focus position and size in normalized coordinates, and the zoom
 * factor.
 */
public class ZoomConfiguration {

    private final double focusX;

    private final double focusY;

    private final double focusWidth;

    private final double focusHeight;

    private final double zoomFactor;

    /**
     * Arguments are stored as given. Nothing here keeps the focus values inside 0..1 or the zoom
     * factor positive.
     */
    public ZoomConfiguration(double focusX, double focusY, double focusWidth, double focusHeight, double zoomFactor) {
        this.focusX = focusX;
        this.focusY = focusY;
        this.focusWidth = focusWidth;
        this.focusHeight = focusHeight;
        this.zoomFactor = zoomFactor;
    }

    public double getFocusX() {
        return focusX;
    }

    public double getFocusY() {
        return focusY;
    }

    public double getFocusWidth() {
        return focusWidth;
    }

    public double getFocusHeight() {
        return focusHeight;
    }

    public double getZoomFactor() {
        return zoomFactor;
    }
}
