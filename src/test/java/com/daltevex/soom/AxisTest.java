/*
 * Tests coordinate axis models, with and without a CartesianFisheyeZoom lens, and two coordinators
 * that link bounded range models. The first test checks that screenToWorld undoes worldToScreen
 * for every mix of axis type, lens and the two inversion flags, and that a range axis follows its
 * window. The others check the lens's magnification numbers, proportional range linking and
 * aspect-keeping on component resize.
 */
package com.daltevex.soom;

import static org.junit.Assert.*;

import com.daltevex.soom.coordinator.AspectRangesCoordinator;
import com.daltevex.soom.coordinator.RangesCoordinateAxisCoordinator;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedCoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedRangeCoordinateAxisModel;
import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;
import com.daltevex.util.range.SimpleBoundedRangeModel;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.Test;

public class AxisTest {

    private static CartesianFisheyeZoom lens(double position, double size, double factor) {
        CartesianFisheyeZoom zoom = new CartesianFisheyeZoom();
        // The position is the lens centre and the size its width, both as fractions of the axis:
        // (0.5, 0.2) covers 40..60 of 0..100.
        zoom.setLensNormalized(position, size);
        zoom.setZoomFactor(factor);
        return zoom;
    }

    @Test
    public void screenToWorldInvertsWorldToScreen() {
        // World 0..100 on both: a fixed axis, and a range axis over the window 0..100 of 0..200.
        SimpleBoundedRangeModel range = new SimpleBoundedRangeModel(0, 100, 0, 200);
        CoordinateAxisModel[] axes = {new OptimizedCoordinateAxisModel(0, 100), new OptimizedRangeCoordinateAxisModel(range)};
        // No lens, identity, plain, magnification capped at 0.9, focus clipped at the edge.
        CartesianFisheyeZoom[] lenses = {null, lens(0.3, 0.2, 1), lens(0.5, 0.2, 3), lens(0.5, 0.5, 3), lens(0.02, 0.1, 4)};
        for (CoordinateAxisModel axis : axes) {
            axis.setScreenSize(200);
            for (CartesianFisheyeZoom lens : lenses) {
                axis.setZoomStrategy(lens);
                // Bit 0 inverts world coordinates and bit 1 inverts device coordinates.
                for (int inversion = 0; inversion < 4; inversion++) {
                    axis.setWorldCoordinatesInverted((inversion & 1) != 0);
                    axis.setDeviceCoordinatesInverted((inversion & 2) != 0);
                    if (lens == null || lens.getZoomFactor() == 1) {
                        // With no magnification, world 25 of 100 maps to 50 of 200 pixels. Exactly
                        // one inversion mirrors it to 150, and two inversions cancel.
                        assertEquals(inversion == 1 || inversion == 2 ? 150 : 50, axis.worldToScreen(25), 1e-9);
                    }
                    // The round trip must also hold outside 0..100, at -10 and 130.
                    for (double world : new double[]{-10, 0, 1, 25, 49, 50.5, 99, 100, 130}) {
                        assertEquals(world, axis.screenToWorld(axis.worldToScreen(world)), 1e-9);
                    }
                }
            }
        }
        // The range axis follows the window.
        axes[1].setZoomStrategy(null);
        axes[1].setWorldCoordinatesInverted(false);
        axes[1].setDeviceCoordinatesInverted(false);
        // The window becomes 50..100, so world 50 maps to pixel 0 and world 75, 25 units into a
        // 50-unit window, maps to 100 of 200.
        range.setValue(this, 50, 50);
        assertEquals(0, axes[1].worldToScreen(50), 1e-9);
        assertEquals(100, axes[1].worldToScreen(75), 1e-9);
    }

    @Test
    public void lensMagnifiesItsFocus() {
        CoordinateAxisModel axis = new OptimizedCoordinateAxisModel(0, 100);
        axis.setScreenSize(1000);
        axis.setZoomStrategy(lens(0.5, 0.2, 3));
        // The focus 40..60 takes 0.6 of the screen, so 3x; the rest shares 0.4, so 0.5x.
        assertEquals(30, axis.worldToScreen(51) - axis.worldToScreen(50), 1e-9);
        assertEquals(5, axis.worldToScreen(21) - axis.worldToScreen(20), 1e-9);
        assertEquals(5, axis.worldToScreen(81) - axis.worldToScreen(80), 1e-9);
        // Left of the focus, 40 units at 5 px give 200; the first half of the focus adds 10 units
        // at 30 px, 300, so the centre lands at 500.
        assertEquals(500, axis.worldToScreen(50), 1e-9);
    }

    @Test
    public void rangesCoordinatorKeepsOneShare() {
        SimpleBoundedRangeModel x = new SimpleBoundedRangeModel(0, 100, 0, 100);
        SimpleBoundedRangeModel y = new SimpleBoundedRangeModel(0, 50, 0, 50);
        // The coordinator gives the other range the same extent share and keeps its centre. x
        // 25..75 is half of 0..100, so y gets extent 25 around its centre 25, which is value 12.5.
        // Then y extent 10 of 50 is 0.2, so x gets extent 20 around its centre 50, which is value
        // 40.
        new RangesCoordinateAxisCoordinator(x, y);
        x.setValue(this, 25, 50);
        assertEquals(12.5, y.getValue(), 1e-9);
        assertEquals(25, y.getExtent(), 1e-9);
        y.setValue(this, 0, 10);
        assertEquals(40, x.getValue(), 1e-9);
        assertEquals(20, x.getExtent(), 1e-9);
    }

    @Test
    public void aspectCoordinatorWidensTheOtherAxisOnResize() throws Exception {
        SimpleBoundedRangeModel x = new SimpleBoundedRangeModel(0, 100, 0, 100);
        SimpleBoundedRangeModel y = new SimpleBoundedRangeModel(0, 100, 0, 100);
        JPanel panel = new JPanel();
        panel.setSize(100, 100);
        new AspectRangesCoordinator(x, y, panel);
        // At 200x100 pixels x needs 200 units for y's 100, so it widens to -50..150 around the
        // same centre. y is unchanged.
        panel.setSize(200, 100);
        // The coordinator reacts to resize events on the event dispatch thread, so they are
        // drained before checking.
        SwingUtilities.invokeAndWait(() -> { });
        assertArrayEquals(new double[]{-50, 150, -50, 200, 0, 100, 0, 100},
                new double[]{x.getMinimum(), x.getMaximum(), x.getValue(), x.getExtent(),
                        y.getMinimum(), y.getMaximum(), y.getValue(), y.getExtent()}, 1e-9);
        panel.setSize(200, 400);
        SwingUtilities.invokeAndWait(() -> { });
        // At 200x400 y needs 400 units for x's 200, so y becomes -150..250 and x stays at
        // -50..150.
        assertEquals(-150, y.getMinimum(), 1e-9);
        assertEquals(250, y.getMaximum(), 1e-9);
        assertEquals(-50, x.getMinimum(), 1e-9);
        panel.setSize(0, 400);
        SwingUtilities.invokeAndWait(() -> { });
        // A width of 0 leaves x as it was.
        assertEquals(150, x.getMaximum(), 1e-9);
    }
}
