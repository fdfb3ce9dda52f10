/*
 * Listens to a MapView's mouse presses and drags and, only while the left button and Shift are
 * both held, moves the view's zoom focus to the pointer. Both listeners share one method that
 * clamps the position inside the view's current size.
 */
package com.daltevex.geo.map;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class ZoomingMapController {

    public ZoomingMapController(final MapView view) {
        view.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                updateZoomFocus(event, view);
            }
        });
        view.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent event) {
                updateZoomFocus(event, view);
            }
        });
    }

    private void updateZoomFocus(MouseEvent event, final MapView view) {
        // Plain clicks and drags leave the focus untouched; in a 200-pixel-wide view a drag at x =
        // 250 is clamped to 199 and one at x = -10 to 0.
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK && event.isShiftDown()) {
            Dimension size = view.getSize();
            int x = event.getX();
            if (x < 0)
                x = 0;
            if (x >= size.width)
                x = size.width - 1;
            int y = event.getY();
            if (y < 0)
                y = 0;
            if (y >= size.height)
                y = size.height - 1;
            view.setZoomFocus(x, y);
        }
    }
}
