package com.daltevex.soom.lens.coordinate;

import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;

/**
 * One axis of a view: maps world coordinates to screen pixels and back, through an optional
 * fisheye lens working on the normalized 0..1 range.
 */
public interface CoordinateAxisModel {

    double worldToScreen(double world);

    double screenToWorld(double screen);

    /**
     * Maps a world coordinate to 0..1 over the axis range, before the lens.
     */
    double worldToNormalized(double world);

    void setScreenSize(int screenSize);

    /**
     * When set, screen coordinates run from the far end (size - x), as screen y does.
     */
    void setDeviceCoordinatesInverted(boolean inverted);

    /**
     * When set, the world maximum maps to normalized 0 and the minimum to 1.
     */
    void setWorldCoordinatesInverted(boolean inverted);

    /**
     * Lens applied to the normalized coordinate; null for none.
     */
    void setZoomStrategy(CartesianFisheyeZoom zoom);

    void addCoordinateListener(CoordinateAxisListener listener);
}
