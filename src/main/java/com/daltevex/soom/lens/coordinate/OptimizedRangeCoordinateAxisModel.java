package com.daltevex.soom.lens.coordinate;

import com.daltevex.util.range.MBoundedRangeModel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Axis over the visible window value..value+extent of a range model, read live, so zooming or
 * panning the range moves the mapping; every change of the range is passed on to the listeners.
 */
public class OptimizedRangeCoordinateAxisModel extends AbstractCoordinateAxisModel {

    private final MBoundedRangeModel range;

    public OptimizedRangeCoordinateAxisModel(MBoundedRangeModel range) {
        this.range = range;
        range.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                fireRangeChanged();
            }
        });
    }

    double getWorldMinimum() {
        return range.getValue();
    }

    double getWorldMaximum() {
        return range.getValue() + range.getExtent();
    }
}
