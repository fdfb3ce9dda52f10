package com.daltevex.util.range;

import javax.swing.event.ChangeListener;

/**
 * Bounded range of doubles: a visible window value..value+extent inside minimum..maximum. Every
 * change names its source, which listeners get as the ChangeEvent's source, so a coordinator can
 * tell its own changes apart.
 */
public interface MBoundedRangeModel {

    double getValue();

    double getExtent();

    double getMinimum();

    double getMaximum();

    /**
     * Sets the limits; the window is clamped into them.
     */
    void setMinMax(Object source, double minimum, double maximum);

    /**
     * Sets the window; it is clamped into the limits.
     */
    void setValue(Object source, double value, double extent);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
