/*
 * Drives a GeoController with synthetic mouse events dispatched on a GeoView, built by helpers
 * statically imported from GeoViewTest. It checks the resulting selection, probing and zoom state,
 * and that listeners hear only real changes.
 */
package com.daltevex.geo.controller;

import static com.daltevex.geo.view.GeoViewTest.*;
import static org.junit.Assert.*;

import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.geo.view.GeoView;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class GeoControllerTest {

    /**
     * A wheel event carries unit scrolling, a scroll amount of 3 and a rotation of -1; other
     * events carry one click.
     */
    static void send(GeoView v, int id, Point p) {
        v.dispatchEvent(id == MouseEvent.MOUSE_WHEEL
                ? new MouseWheelEvent(v, id, 0, 0, p.x, p.y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)
                : new MouseEvent(v, id, 0, 0, p.x, p.y, 1, false));
    }

    @Test
    public void pressSelectsMoveProbesExitUnprobesWheelZoomsAboutPointer() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        new GeoController(v);
        send(v, MouseEvent.MOUSE_PRESSED, at(v, 30, 30));
        send(v, MouseEvent.MOUSE_MOVED, at(v, 170, 30));
        assertTrue(m.getSelection().isSelected(m.getRow(0)));
        assertTrue(m.getProbing().isSelected(m.getRow(2)));
        // Leaving the view clears probing but keeps the selection.
        send(v, MouseEvent.MOUSE_EXITED, at(v, 170, 30));
        assertFalse(m.getProbing().isActive());
        assertTrue(m.getSelection().isSelected(m.getRow(0)));

        Point p = new Point(50, 90);
        // The world point under the pointer is recorded before the wheel turns. After zooming,
        // both extents are 190 and the same pixel still shows that point, so the zoom is anchored
        // at the pointer.
        double wx = v.getXCoordinateAxis().screenToWorld(p.x), wy = v.getYCoordinateAxis().screenToWorld(p.y);
        send(v, MouseEvent.MOUSE_WHEEL, p);
        assertEquals(190, v.getXRangeModel().getExtent(), 1e-9);
        assertEquals(190, v.getYRangeModel().getExtent(), 1e-9);
        assertEquals(wx, v.getXCoordinateAxis().screenToWorld(p.x), 1e-9);
        assertEquals(wy, v.getYCoordinateAxis().screenToWorld(p.y), 1e-9);
    }

    @Test
    public void selectionsTellOnlyRealChanges() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        new GeoController(v);
        AtomicInteger probes = new AtomicInteger(), selections = new AtomicInteger();
        m.getProbing().addSelectionListener(e -> probes.incrementAndGet());
        m.getSelection().addSelectionListener(e -> selections.incrementAndGet());
        send(v, MouseEvent.MOUSE_MOVED, at(v, 10, 10));
        send(v, MouseEvent.MOUSE_MOVED, at(v, 50, 50));
        // Two moves produce a single probing event, so a move that leaves the probed set as it was
        // is silent.
        assertEquals(1, probes.get());
        send(v, MouseEvent.MOUSE_MOVED, at(v, 65, 30));
        // Moving to a point that probes nothing clears probing, and that counts as a change.
        assertEquals(2, probes.get());
        assertFalse(m.getProbing().isActive());
        send(v, MouseEvent.MOUSE_EXITED, at(v, 65, 30));
        // Exiting with nothing probed fires nothing.
        assertEquals(2, probes.get());

        send(v, MouseEvent.MOUSE_PRESSED, at(v, 100, 30));
        send(v, MouseEvent.MOUSE_PRESSED, at(v, 100, 50));
        // Two presses give one selection event; pressing where nothing lies then clears the
        // selection.
        assertEquals(1, selections.get());
        send(v, MouseEvent.MOUSE_PRESSED, at(v, 65, 30));
        assertEquals(2, selections.get());
        assertFalse(m.getSelection().isActive());
    }
}
