/*
 * Draws a multi-layer map through two coordinate axis models, each carrying a Cartesian fisheye
 * zoom, so x and y are distorted independently. getShape projects geometries to screen shapes and
 * caches them. The cache is cleared whenever an axis range changes, the focus is set or an
 * animation step runs, so shapes are rebuilt for the current lens. Resizing the component pushes
 * the new pixel size into both axes. A zoom selection starts a background thread that moves the
 * lenses toward the chosen configuration, holding the shared mutex at each step; dispose stops it
 * and drops every reference.
 */
package com.daltevex.geo.map;

import com.daltevex.soom.lens.coordinate.CoordinateAxisEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisListener;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedCoordinateAxisModel;
import com.daltevex.soom.lens.zoom.CartesianFisheyeZoom;
import com.daltevex.soom.lens.zoom.selection.ZoomConfiguration;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionEvent;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionListener;
import com.daltevex.soom.lens.zoom.selection.ZoomSelectionModel;
import com.daltevex.util.interpolation.Interpolator;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.logging.Logging;
import com.daltevex.util.swing.Disposable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.HashMap;
import java.util.Map;

public class SimpleMapView extends MapView implements Disposable {

    private MapModel model;
    private final boolean enabled = true;

    private MapView.PolygonRenderer polygonRenderer = new DefaultPolygonRenderer();
    private RenderingHintsModel renderingHintsModel;

    private CoordinateAxisModel xAxis;
    private CoordinateAxisModel yAxis;

    CartesianFisheyeZoom xZoom;
    CartesianFisheyeZoom yZoom;

    /**
     * Renderers chosen per layer through setPolygonRenderer(layer, ...); getRenderers hands out
     * this same live map.
     */
    private Map<LayerModel, MapView.PolygonRenderer> layerRenderers;
    /**
     * Screen shapes keyed by geometry, valid only for the axis and lens state they were built
     * under.
     */
    Map<Geometry, Shape> shapeCache;

    public abstract class InterpolatorThread extends Thread {

        public abstract void cancel();

    }

    private InterpolatorThread zoomThread = null;

    /**
     * Held by the zoom thread while it changes the lenses and clears the cache; getMutex hands it
     * out so other code can take the same lock.
     */
    Object mutex = new Object();

    /**
     * Keeps each axis's screen extent equal to the component's current width and height.
     */
    private ComponentAdapter resizeListener = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
            Dimension dimension = getSize();
            xAxis.setScreenSize(dimension.width);
            yAxis.setScreenSize(dimension.height);
        }
    };

    public SimpleMapView(MapModel mapModel, final ZoomSelectionModel zoomSelectionModel,
                         RenderingHintsModel renderingHintsModel) {
        this.model = mapModel;
        this.renderingHintsModel = renderingHintsModel;

        this.shapeCache = new HashMap<Geometry, Shape>();

        // The map model's bounds must be non-null, so it needs at least one layer; they become the
        // world range of the two axes.
        double minX = mapModel.getBounds().getMinX();
        double maxX = mapModel.getBounds().getMaxX();
        double minY = mapModel.getBounds().getMinY();
        double maxY = mapModel.getBounds().getMaxY();

        xAxis = new OptimizedCoordinateAxisModel(minX, maxX);
        yAxis = new OptimizedCoordinateAxisModel(minY, maxY);
        yAxis.setWorldCoordinatesInverted(true);

        xZoom = new CartesianFisheyeZoom();
        xAxis.setZoomStrategy(xZoom);

        yZoom = new CartesianFisheyeZoom();
        yAxis.setZoomStrategy(yZoom);

        // Invalidate cached shapes whenever an axis range changes
        xAxis.addCoordinateListener(
                new CoordinateAxisListener() {
                    // Any range change makes every cached shape stale, so all are dropped before
                    // repainting; the y listener does the same.
                    public void rangeChanged(CoordinateAxisEvent coordinateAxisEvent) {
                        shapeCache.clear();
                        repaint();
                    }
                }
        );
        yAxis.addCoordinateListener(
                new CoordinateAxisListener() {
                    public void rangeChanged(CoordinateAxisEvent coordinateAxisEvent) {
                        shapeCache.clear();
                        repaint();
                    }
                }
        );

        this.addComponentListener(resizeListener);

        zoomSelectionModel.addZoomSelectionListener(
                new ZoomSelectionListener() {

                    // Reads the model's selected configuration rather than the event and animates
                    // toward it; configurationChanged does nothing.
                    public void configurationSelected(ZoomSelectionEvent evt) {
                        ZoomConfiguration configuration = zoomSelectionModel.getSelectedConfiguration();
                        zoom(configuration);
                    }

                    public void configurationChanged(ZoomSelectionEvent evt) {
                    }

                }
        );

        layerRenderers = new HashMap<LayerModel, MapView.PolygonRenderer>();

    }

    @Override
    public void setPolygonRenderer(LayerModel layer, PolygonRenderer polygonRenderer) {
        layerRenderers.put(layer, polygonRenderer);
        repaint();
    }

    public void setPolygonRenderer(PolygonRenderer polygonRenderer) {
        this.polygonRenderer = polygonRenderer;
        repaint();
    }

    public PolygonRenderer getPolygonRenderer() {
        return polygonRenderer;
    }

    public MapModel getModel() {
        return model;
    }

    public RenderingHintsModel getRenderingHintsModel() {
        return renderingHintsModel;
    }

    public CoordinateAxisModel getXCoordinateAxis() {
        return xAxis;
    }

    public CoordinateAxisModel getYCoordinateAxis() {
        return yAxis;
    }

    public Map<LayerModel, MapView.PolygonRenderer> getRenderers() {
        return layerRenderers;
    }

    public Object getMutex() {
        return mutex;
    }

    /**
     * Centres a lens on the given screen pixel on each axis by converting screen to world to
     * normalized coordinates. It uses a lens size of 0.05 and a zoom factor of 3, and takes effect
     * at once without animation.
     */
    public void setZoomFocus(int screenX, int screenY) {
        xZoom.setLensNormalized(xAxis.worldToNormalized(xAxis.screenToWorld(screenX)), 0.05);
        xZoom.setZoomFactor(3);
        yZoom.setLensNormalized(yAxis.worldToNormalized(yAxis.screenToWorld(screenY)), 0.05);
        yZoom.setZoomFactor(3);
        shapeCache.clear();
        repaint();
    }

    /**
     * Cancels and waits for any running animation, so only one thread moves the lenses. It then
     * starts a low-priority thread that blends lens position, size and zoom factor from their
     * current values to the configuration over an interpolator of length DURATION.
     */
    public void zoom(ZoomConfiguration configuration) {
        cancelZoom();
        zoomThread = new InterpolatorThread() {
            private volatile boolean cancelled = false;

            public void run() {
                // Get initial state
                double initialFocusWidth = xZoom.getFocusSizeNormalized();
                double initialFocusHeight = yZoom.getFocusSizeNormalized();
                double initialFocusX = xZoom.getFocusPositionNormalized();
                double initialFocusY = yZoom.getFocusPositionNormalized();
                double initialZoomFactorX = xZoom.getZoomFactor();
                double initialZoomFactorY = yZoom.getZoomFactor();

                final long DURATION = 2000;
                Interpolator interpolator = new Interpolator(0, 1, DURATION);

                do {
                    // Interpolate
                    double t = interpolator.getSmoothValue();

                    // Each value is a linear blend start + t * (target - start). For example,
                    // start focus x 0.5, target 0.2 and t 0.25 give 0.5 + 0.25 * (-0.3) = 0.425;
                    // both zoom factors head for the one configured factor.
                    double focusWidth = initialFocusWidth + t * (configuration.getFocusWidth() - initialFocusWidth);
                    double focusHeight = initialFocusHeight + t * (configuration.getFocusHeight() - initialFocusHeight);

                    double focusXPos = initialFocusX + t * (configuration.getFocusX() - initialFocusX);
                    double focusYPos = initialFocusY + t * (configuration.getFocusY() - initialFocusY);

                    double zoomFactorX = initialZoomFactorX + t * (configuration.getZoomFactor() - initialZoomFactorX);
                    double zoomFactorY = initialZoomFactorY + t * (configuration.getZoomFactor() - initialZoomFactorY);

                    // Set new state
                    synchronized (mutex) {
                        xZoom.setLensNormalized(focusXPos, focusWidth);
                        yZoom.setLensNormalized(focusYPos, focusHeight);
                        xZoom.setZoomFactor(zoomFactorX);
                        yZoom.setZoomFactor(zoomFactorY);
                        shapeCache.clear();
                        repaint();
                    }
                } while (!interpolator.finished() && !cancelled);
            }

            public void cancel() {
                cancelled = true;
            }
        };
        zoomThread.setPriority(Thread.MIN_PRIORITY);
        zoomThread.start();
    }


    /**
     * join blocks the caller until the thread leaves its loop; an exception while waiting is
     * logged rather than rethrown.
     */
    private void cancelZoom() {
        if (zoomThread != null && zoomThread.isAlive()) {
            zoomThread.cancel();
            try {
                zoomThread.join();
            } catch (Exception e) {
                Logging.getInstance().process(e);
            }
        }
    }

    /**
     * Returns the cached shape for a geometry, or projects the geometry through both axes. A
     * polygon becomes a closed path through its points' screen positions, rounded to float. A
     * point becomes a 1 by 1 ellipse with its corner at its screen position. Other geometry types
     * give null and are not cached.
     */
    public Shape getShape(Geometry g) {
        if (shapeCache.containsKey(g)) {
            return shapeCache.get(g);
        }
        if (g instanceof Polygon) {
            Polygon polygon = (Polygon) g;

            GeneralPath path = new GeneralPath();
            // A polygon needs at least one point here.
            Point p = polygon.getPoint(0);
            path.moveTo((float) xAxis.worldToScreen(p.getX()),
                        (float) yAxis.worldToScreen(p.getY()));

            for (int i = 1; i < polygon.getPointCount(); i++) {
                p = polygon.getPoint(i);
                path.lineTo((float) xAxis.worldToScreen(p.getX()),
                            (float) yAxis.worldToScreen(p.getY()));

            }
            path.closePath();
            shapeCache.put(g, path);
            return path;


        }
        else if (g instanceof Point) {
            Point p = (Point) g;
            Ellipse2D.Double e = new Ellipse2D.Double(
                    xAxis.worldToScreen(p.getX()),
                    yAxis.worldToScreen(p.getY()), 1, 1);
            shapeCache.put(g, e);
            return e;
        }

        return null;
    }


    /**
     * Draws every geometry of a layer in order, passing its index as the row to getColor, which
     * returns black. Shapes come from the view's getShape and its own axes, not from the axes
     * passed in.
     */
    public class DefaultPolygonRenderer implements MapView.PolygonRenderer {

        public Color getColor(Geometry geometry, int row, LayerModel layer) {
            return Color.black;
        }

        public void paint(Graphics2D graphics2D,
                          CoordinateAxisModel xAxis,
                          CoordinateAxisModel yAxis, LayerModel<Geometry> layer) {
            int row = 0;
            for (Geometry g : layer.getGeometries()) {
                graphics2D.setColor(getColor(g, row, layer));

                Shape shape = getShape(g);

                graphics2D.draw(shape);
                row++;
            }
        }
    }


    /**
     * Ends a running zoom animation, removes the resize listener and drops all references. The
     * view cannot paint after this, since every field it draws with is null.
     */
    public void dispose() {
        // The zoom thread draws with the fields nulled below, so it is cancelled and waited for
        // first.
        cancelZoom();
        zoomThread = null;

        // Removing the listener stops later resizes from reaching the axes that are nulled below.
        this.removeComponentListener(resizeListener);

        model = null;

        polygonRenderer = null;
        renderingHintsModel = null;

        xAxis = null;
        yAxis = null;

        xZoom = null;
        yZoom = null;

        layerRenderers = null;
        shapeCache = null;

        mutex = null;

    }
}
