/*
 * Stores the window and the limits in plain fields and clamps the window whenever either one
 * changes. Each setter compares the old and new values first, so a request that leaves the stored
 * numbers as they were fires no event. The caller's source object is passed through untouched.
 */
package com.daltevex.util.range;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Bounded range of doubles kept in fields. The window is clamped into the limits on every change,
 * and listeners hear only of real changes, with the caller's source as the event's source.
 */
public class SimpleBoundedRangeModel implements MBoundedRangeModel {

    private double value;

    private double extent;

    private double minimum;

    private double maximum;

    private final EventListenerList listeners = new EventListenerList();

    public SimpleBoundedRangeModel(double value, double extent, double minimum, double maximum) {
        // The limits are set before clamping because clamp reads them.
        this.minimum = minimum;
        this.maximum = maximum;
        clamp(value, extent);
    }

    public double getValue() {
        return value;
    }

    public double getExtent() {
        return extent;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public void setMinMax(Object source, double minimum, double maximum) {
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            clamp(value, extent);
            fireStateChanged(source);
        }
    }

    public void setValue(Object source, double value, double extent) {
        double oldValue = this.value;
        double oldExtent = this.extent;
        clamp(value, extent);
        // The comparison is made after clamping, so a request that clamps back to the current
        // window stays silent.
        if (oldValue != this.value || oldExtent != this.extent) {
            fireStateChanged(source);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    /**
     * The extent is clamped first because the value's upper bound uses the clamped extent. With
     * limits 0..100, value 80 and extent 40 give value 60; extent 150 becomes 100 with value 0.
     */
    private void clamp(double value, double extent) {
        this.extent = Math.min(extent, maximum - minimum);
        this.value = Math.max(minimum, Math.min(value, maximum - this.extent));
    }

    private void fireStateChanged(Object source) {
        ChangeEvent event = new ChangeEvent(source);
        // getListeners returns a new array, so a listener may unregister during the loop.
        for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
