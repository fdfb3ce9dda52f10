/*
 * Turns mouse input on a geo view into selection, probing and zoom changes. One adapter instance
 * is registered as mouse, motion and wheel listener on the current view, and setView moves it from
 * the old view to the new one. Presses and drags set the selection to the row under the pointer,
 * while entering, moving and dragging set the probing and leaving clears it. Wheel turns become a
 * zoom around the world point under the cursor: zoom asks ZoomedRange for a new x and y window and
 * passes both to the view only when each is non-empty.
 */
package com.daltevex.geo.controller;

import com.daltevex.data.table.Row;
import com.daltevex.geo.view.GeoView;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.swing.mouse.MMouseAdapter;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * A controller for geo views
 */
public class GeoController {

    /**
     * The view that currently holds mouseAdapter as its listener; setView keeps the registration
     * and this field in step.
     */
    private GeoView view;

    public enum Mode { Selection, Zooming, Panning }

    private Mode mode = Mode.Selection;

    /**
     * A single instance serves all three listener kinds, so setView can remove it by reference
     * from each list of the old view.
     */
    private final MMouseAdapter mouseAdapter = new MMouseAdapter() {

        @Override
        public void mousePressed(MouseEvent e) {
            // Events are ignored while the view has no interactive model.
            if (view.getInteractiveModel() != null) {
                Row row = view.getRow(e.getPoint());
                view.getInteractiveModel().getSelection().setSelected(row);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (view.getInteractiveModel() != null) {
                Row row = view.getRow(e.getPoint());
                view.getInteractiveModel().getProbing().setSelected(row);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (view.getInteractiveModel() != null) {
                Row row = view.getRow(e.getPoint());
                view.getInteractiveModel().getProbing().setSelected(row);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (view.getInteractiveModel() != null) {
                Row row = view.getRow(e.getPoint());
                view.getInteractiveModel().getProbing().setSelected(row);
                // Dragging updates both probing and selection, so the selection follows the
                // pointer while a button is held.
                view.getInteractiveModel().getSelection().setSelected(row);
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (view.getInteractiveModel() != null) {
                view.getInteractiveModel().getProbing().clearSelection();
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // One notch gives a factor of ±0.05 (rotation / 20, kept in floating point by the
            // 20d), so the visible extent grows or shrinks by 5% per notch. The pointer is
            // converted to world coordinates on each axis to serve as the zoom center.
            int wheelRotation = e.getWheelRotation();
            Point point = e.getPoint();
            zoom(wheelRotation / 20d, view.getXCoordinateAxis().screenToWorld(point.x), view.getYCoordinateAxis().screenToWorld(point.y));
        }
    };

    /**
     * Binds a controller to a geo view
     *
     * @param view  geo view
     */
    public GeoController(GeoView view) {
        // The field starts null, so this only registers the adapter on the given view.
        setView(view);
    }

    /**
     * Associates a new view to this controller
     *
     * @param newView   a new view
     */
    public void setView(GeoView newView) {
        // Passing the current view again does nothing, which prevents registering the adapter
        // twice.
        if (view != newView) {
            if (view != null) {
                view.removeMouseListener(mouseAdapter);
                view.removeMouseMotionListener(mouseAdapter);
                view.removeMouseWheelListener(mouseAdapter);
            }

            view = newView;
            if (view != null) {
                newView.setFocusable(true);

                newView.addMouseListener(mouseAdapter);
                newView.addMouseMotionListener(mouseAdapter);
                newView.addMouseWheelListener(mouseAdapter);
            }
        }
    }

    /**
     * Both axes use the same factor, so a zoom keeps the ratio between the x and y extents, apart
     * from clamping at the model limits.
     */
    private void zoom(double multiplicationFactor, Double center, Double companionCenter) {
        final MBoundedRangeModel xRangeModel = view.getXRangeModel();
        final MBoundedRangeModel yRangeModel = view.getYRangeModel();

        final ZoomedRange xZoomedRange = new ZoomedRange(multiplicationFactor, center, xRangeModel).compute();
        double newXMinimum = xZoomedRange.getMin();
        double newXMaximum = xZoomedRange.getMax();

        final ZoomedRange yZoomedRange = new ZoomedRange(multiplicationFactor, companionCenter, yRangeModel).compute();
        double newYMinimum = yZoomedRange.getMin();
        double newYMaximum = yZoomedRange.getMax();

        // A range that collapsed to zero width or became inverted cancels the whole zoom rather
        // than applying only one axis.
        if (newXMinimum < newXMaximum && newYMinimum < newYMaximum) {
            view.zoom(false, newXMinimum, newXMaximum, newYMinimum, newYMaximum);
        }
    }

    /**
     * Computes the new window of one axis from its range model; compute must run before getMin and
     * getMax, which return 0 until then.
     */
    private class ZoomedRange {
        private final double multiplicationFactor;
        private final Double center;
        private final MBoundedRangeModel rangeModel;
        private double min;
        private double max;

        public ZoomedRange(double multiplicationFactor, Double center, MBoundedRangeModel rangeModel) {
            this.multiplicationFactor = multiplicationFactor;
            this.center = center;
            this.rangeModel = rangeModel;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public ZoomedRange compute() {
            final double originalExtent = rangeModel.getExtent();
            // The extent is scaled by 1 + factor, e.g. 100 with factor 0.05 becomes 105.
            double newExtent = originalExtent + originalExtent * multiplicationFactor;
            if (center != null) {
                // The center keeps its relative position in the window. Example: value 0, extent
                // 100, center 25, factor 0.05 gives newExtent 105, min 25 − 105 × 0.25 = −1.25 and
                // max 25 + 105 × 0.75 = 103.75.
                min = center - newExtent * ((center - rangeModel.getValue()) / originalExtent);
                max = center + newExtent * ((rangeModel.getValue() + rangeModel.getExtent() - center) / originalExtent);
            } else {
                // Without a center the window keeps its start and grows or shrinks only on the
                // right.
                min = rangeModel.getValue();
                max = rangeModel.getValue() + newExtent;

            }
            // A window that overflows the lower limit is shifted, not cut, so its width is kept;
            // with the example above and limits 0..100 it becomes 0..105.
            if (min < rangeModel.getMinimum()) {
                max += (rangeModel.getMinimum() - min);
                min = rangeModel.getMinimum();
            }
            // The same shift at the upper limit turns 0..105 into −5..100.
            if (max > rangeModel.getMaximum()) {
                min -= (max - rangeModel.getMaximum());
                max = rangeModel.getMaximum();
            }
            // A final clamp catches windows wider than the whole model range, which the two shifts
            // push past the opposite limit; −5..100 ends as 0..100.
            min = Math.max(rangeModel.getMinimum(), min);
            max = Math.min(rangeModel.getMaximum(), max);
            return this;
        }
    }
}
