/*
 * Holds a world range fixed at construction. Since both bounds are final, the mapping changes only
 * through the inherited screen size, inversion and lens setters.
 */
package com.daltevex.soom.lens.coordinate;

/**
 * Axis over a fixed world range min..max.
 */
public class OptimizedCoordinateAxisModel extends AbstractCoordinateAxisModel {

    private final double minimum;

    private final double maximum;

    public OptimizedCoordinateAxisModel(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    double getWorldMinimum() {
        return minimum;
    }

    double getWorldMaximum() {
        return maximum;
    }
}
