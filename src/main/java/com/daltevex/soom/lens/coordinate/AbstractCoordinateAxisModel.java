/*
 * Converts one axis between world and screen coordinates in both directions. screenToWorld undoes
 * worldToScreen step by step in reverse order: device flip, divide by the size, inverse lens,
 * world flip, then scale back over the range. Each setter changes state only when the new value
 * differs, and only then notifies the listeners. The range bounds are asked for on every
 * conversion, so nothing here caches them.
 */
package com.daltevex.soom.lens.coordinate;

import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapping shared by the axis models: world to normalized 0..1 over the subclass's range, then
 * through the lens, then times the screen size. Subclasses say where the range lies.
 */
abstract class AbstractCoordinateAxisModel implements CoordinateAxisModel {

    /**
     * Stays 0 until setScreenSize is called; at 0, screenToWorld divides by zero and gives a
     * non-finite value.
     */
    private int screenSize;

    private boolean deviceInverted;

    private boolean worldInverted;

    /**
     * Null means no lens, and both conversions then skip the lens step.
     */
    private CartesianFisheyeZoom zoom;

    private final List<CoordinateAxisListener> listeners = new ArrayList<CoordinateAxisListener>();

    abstract double getWorldMinimum();

    abstract double getWorldMaximum();

    public double worldToNormalized(double world) {
        double min = getWorldMinimum();
        // With min 100 and max 300, world 150 gives 0.25, and 0.75 when the world is inverted;
        // equal bounds divide by zero.
        double normalized = (world - min) / (getWorldMaximum() - min);
        return worldInverted ? 1 - normalized : normalized;
    }

    public double worldToScreen(double world) {
        double normalized = worldToNormalized(world);
        if (zoom != null) {
            normalized = zoom.transform(normalized);
        }
        double screen = normalized * screenSize;
        // Continuing with a screen size of 400, normalized 0.25 gives 100, or 300 when the device
        // is inverted.
        return deviceInverted ? screenSize - screen : screen;
    }

    public double screenToWorld(double screen) {
        if (deviceInverted) {
            screen = screenSize - screen;
        }
        // Screen 300 on size 400 with the device inverted becomes 100 and then 0.25, the reverse
        // of the example in worldToScreen.
        double normalized = screen / screenSize;
        if (zoom != null) {
            normalized = zoom.inverseTransform(normalized);
        }
        if (worldInverted) {
            normalized = 1 - normalized;
        }
        double min = getWorldMinimum();
        return min + normalized * (getWorldMaximum() - min);
    }

    public void setScreenSize(int screenSize) {
        // The comparison keeps listeners from hearing of a setting that did not change.
        if (screenSize != this.screenSize) {
            this.screenSize = screenSize;
            fireRangeChanged();
        }
    }

    public void setDeviceCoordinatesInverted(boolean inverted) {
        if (inverted != deviceInverted) {
            deviceInverted = inverted;
            fireRangeChanged();
        }
    }

    public void setWorldCoordinatesInverted(boolean inverted) {
        if (inverted != worldInverted) {
            worldInverted = inverted;
            fireRangeChanged();
        }
    }

    public void setZoomStrategy(CartesianFisheyeZoom zoom) {
        // This compares identities, so settings changed inside the same lens object fire nothing
        // here.
        if (zoom != this.zoom) {
            this.zoom = zoom;
            fireRangeChanged();
        }
    }

    public void addCoordinateListener(CoordinateAxisListener listener) {
        listeners.add(listener);
    }

    void fireRangeChanged() {
        CoordinateAxisEvent event = new CoordinateAxisEvent(this);
        // Iterating over a copy lets a listener register another listener during notification
        // without a ConcurrentModificationException.
        for (CoordinateAxisListener listener : new ArrayList<CoordinateAxisListener>(listeners)) {
            listener.rangeChanged(event);
        }
    }
}
