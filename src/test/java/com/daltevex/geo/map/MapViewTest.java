/*
 * Tests SimpleMapView with two single-square layers, a (0..40) and b (60..100), on a 200x200 view
 * with a shared ZoomSelectionModel. It checks per-layer polygon renderers while painting,
 * shift-drag lens control through ZoomingMapController, animated lens moves when a zoom
 * configuration is selected, and that dispose stops a running interpolator thread. setUp builds a
 * fresh model and view for each test.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.soom.lens.zoom.selection.ZoomConfiguration;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Test;

public class MapViewTest {

    private SimpleLayerModel<Polygon> a = square("a", 0, 40);
    private SimpleLayerModel<Polygon> b = square("b", 60, 100);
    private ZoomSelectionModel zoomSelection = new ZoomSelectionModel();
    private SimpleMapView view;

    private static SimpleLayerModel<Polygon> square(String name, double lo, double hi) {
        SimpleLayerModel<Polygon> layer = new SimpleLayerModel<Polygon>(name);
        layer.addGeometry(new SimplePolygon(new Point[]{new SimplePoint(lo, lo), new SimplePoint(hi, lo),
                new SimplePoint(hi, hi), new SimplePoint(lo, hi)}), null);
        return layer;
    }

    @Before
    public void setUp() throws Exception {
        SimpleMapModel model = new SimpleMapModel();
        model.addLayer(a);
        model.addLayer(b);
        RenderingHintsModel hints = new RenderingHintsModel();
        // With antialiasing off, edges are drawn in pure colours, which the exact colour checks in
        // ink need.
        hints.getRenderingHints().put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        view = new SimpleMapView(model, zoomSelection, hints);
        view.setBackground(Color.white);
        view.setSize(200, 200);
        // An empty invokeAndWait drains the events that setSize posted, so the view has handled
        // its resize before a test starts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Colour of the first non-white pixel around (x, y), white if none. */
    private static int ink(BufferedImage image, int x, int y) {
        // The 3x3 neighbourhood tolerates a one-pixel offset of a line. x and y must be at least 1
        // pixel from the image edge.
        for (int i = x - 1; i <= x + 1; i++) {
            for (int j = y - 1; j <= y + 1; j++) {
                if ((image.getRGB(i, j) & 0xffffff) != 0xffffff) {
                    return image.getRGB(i, j) & 0xffffff;
                }
            }
        }
        return 0xffffff;
    }

    @Test
    public void paintsEveryLayerWithItsOwnRenderer() throws Exception {
        // DefaultPolygonRenderer is an inner class, so it needs the view as outer instance. Only b
        // turns red, and a keeps the default black outline.
        view.setPolygonRenderer(b, view.new DefaultPolygonRenderer() {
            public Color getColor(Geometry geometry, int row, LayerModel layer) {
                return Color.red;
            }
        });
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Painting is done on the event dispatch thread, as Swing expects.
        SwingUtilities.invokeAndWait(() -> view.paint(g));
        g.dispose();
        // World 0..100 on 200 pixels, y up: a's right edge is x 80 (y 120..200), b's left edge x 120 (y 0..80).
        assertEquals(0x000000, ink(image, 80, 160));
        assertEquals(0xff0000, ink(image, 120, 40));
        // (40,160) is world (20,20), inside a, which is not filled. (160,160) is world (80,20),
        // outside both squares.
        assertEquals(0xffffff, ink(image, 40, 160));
        assertEquals(0xffffff, ink(image, 160, 160));
    }

    private void mouse(int id, int modifiers, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, 0, modifiers, x, y, 1, false));
    }

    @Test
    public void shiftDragMovesTheLensToThePointerWithinTheView() {
        new ZoomingMapController(view);
        int shiftLeft = InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK;
        // A press without shift must leave the lens alone: factor 1, centred at 0.5.
        mouse(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 50, 150);
        assertEquals(1, view.xZoom.getZoomFactor(), 0);
        assertEquals(0.5, view.xZoom.getFocusPositionNormalized(), 0);

        // A shift press at (50,150) puts the focus at 50/200 = 0.25 across and 150/200 = 0.75
        // down, and raises both factors to 3.
        mouse(MouseEvent.MOUSE_PRESSED, shiftLeft, 50, 150);
        assertEquals(0.25, view.xZoom.getFocusPositionNormalized(), 1e-9);
        assertEquals(0.75, view.yZoom.getFocusPositionNormalized(), 1e-9);
        assertEquals(3, view.xZoom.getZoomFactor(), 0);
        assertEquals(3, view.yZoom.getZoomFactor(), 0);

        // Dragging outside the view clamps the focus into it: x at 0 and y at about 1.
        mouse(MouseEvent.MOUSE_DRAGGED, shiftLeft, -12, 450);
        assertEquals(0, view.xZoom.getFocusPositionNormalized(), 1e-9);
        assertEquals(1, view.yZoom.getFocusPositionNormalized(), 0.01);
    }

    @Test
    public void selectedConfigurationAnimatesTheLenses() throws Exception {
        // As the checks below show, the configuration holds x position 0.3, y position 0.6, x size
        // 0.1, y size 0.2 and factor 4.
        zoomSelection.setSelectedConfiguration(new ZoomConfiguration(0.3, 0.6, 0.1, 0.2, 4));
        boolean between = false;
        long deadline = System.currentTimeMillis() + 6000;
        // Polls until the y lens has arrived, sampling the x factor meanwhile. A value strictly
        // between 1.1 and 3.9 shows an intermediate frame. The 6-second deadline fails the test if
        // the lens never arrives.
        while (Math.abs(view.yZoom.getZoomFactor() - 4) > 1e-9 || Math.abs(view.yZoom.getFocusPositionNormalized() - 0.6) > 1e-9) {
            double factor = view.xZoom.getZoomFactor();
            between |= factor > 1.1 && factor < 3.9;
            assertTrue("lens never reached the configuration", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        assertTrue("lens jumped instead of animating", between);
        assertEquals(0.3, view.xZoom.getFocusPositionNormalized(), 1e-9);
        assertEquals(0.1, view.xZoom.getFocusSizeNormalized(), 1e-9);
        assertEquals(0.2, view.yZoom.getFocusSizeNormalized(), 1e-9);
        assertEquals(4, view.xZoom.getZoomFactor(), 1e-9);
    }

    @Test
    public void disposeEndsARunningZoomFirst() throws Exception {
        // Another thread holds the lock for a while, so the zoom thread is surely still running.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (view.getMutex()) {
                held.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        held.await();
        // The live threads are snapshotted before the configuration changes, so the interpolator
        // it starts is the one missing from this set.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        zoomSelection.setSelectedConfiguration(new ZoomConfiguration(0.3, 0.6, 0.1, 0.2, 4));
        Thread zoom = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof SimpleMapView.InterpolatorThread && !before.contains(t)) {
                zoom = t;
            }
        }
        // The zoom thread blocks on the view's mutex, which the helper thread holds, so it is
        // mid-run when dispose is called.
        while (zoom.getState() != Thread.State.BLOCKED) {
            Thread.sleep(1);
        }
        view.dispose();
        // dispose must end the thread before it returns, even though the helper may hold the lock
        // for up to 300 ms more.
        assertFalse(zoom.isAlive());
    }
}
