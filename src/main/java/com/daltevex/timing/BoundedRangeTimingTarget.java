/*
 * Animates a range's window linearly toward value min and extent max - min. begin() records the
 * starting window, each timingEvent sets it part of the way, and end() sets the target exactly.
 * Each change names this object as its source.
 */
package com.daltevex.timing;

import com.daltevex.util.range.MBoundedRangeModel;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Timing target moving a range's window from where it is at begin() to min..max.
 */
public class BoundedRangeTimingTarget implements TimingTarget {

    private final MBoundedRangeModel range;
    private final double min;
    private final double max;

    /**
     * These are recorded in begin(). For example, starting at value 0 and extent 100 with target
     * 20..60, fraction 0.5 gives value 10 and extent 70.
     */
    private double startValue;
    private double startExtent;

    public BoundedRangeTimingTarget(MBoundedRangeModel range, double min, double max) {
        this.range = range;
        this.min = min;
        this.max = max;
    }

    public void begin() {
        startValue = range.getValue();
        startExtent = range.getExtent();
    }

    public void timingEvent(float fraction) {
        range.setValue(this, startValue + fraction * (min - startValue),
                startExtent + fraction * (max - min - startExtent));
    }

    public void end() {
        // Sets the exact target instead of relying on the last fraction having reached 1.
        range.setValue(this, min, max - min);
    }

    public void repeat() {
    }
}
