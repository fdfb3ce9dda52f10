package com.daltevex.soom.coordinator;

import com.daltevex.util.range.MBoundedRangeModel;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps one world-per-pixel scale on both axes of a component. On a resize the larger of the two
 * scales is kept, so what was visible stays visible, and the other axis's limits are widened about
 * their centre; each window keeps its share of its limits and its relative position within them.
 */
public class AspectRangesCoordinator {

    public AspectRangesCoordinator(final MBoundedRangeModel xRange, final MBoundedRangeModel yRange,
                                   final Component component) {
        component.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                int width = component.getWidth();
                int height = component.getHeight();
                // Before layout a size can be 0, which would make the scale infinite.
                if (width <= 0 || height <= 0) {
                    return;
                }
                double xScale = (xRange.getMaximum() - xRange.getMinimum()) / width;
                double yScale = (yRange.getMaximum() - yRange.getMinimum()) / height;
                // The axis setting the scale is left alone rather than recomputed, which could
                // move its limits by rounding.
                if (xScale > yScale) {
                    widen(yRange, xScale * height);
                } else if (yScale > xScale) {
                    widen(xRange, yScale * width);
                }
            }
        });
    }

    private void widen(MBoundedRangeModel range, double span) {
        double min = range.getMinimum();
        double oldSpan = range.getMaximum() - min;
        double valueShare = (range.getValue() - min) / oldSpan;
        double extentShare = range.getExtent() / oldSpan;
        double newMin = min + (oldSpan - span) / 2;
        range.setMinMax(this, newMin, newMin + span);
        range.setValue(this, newMin + valueShare * span, extentShare * span);
    }
}
