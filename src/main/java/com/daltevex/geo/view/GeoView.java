/*
 * Swing component that draws one or more GeoModels, each through its own GeoRenderer, mapping
 * world coordinates to pixels through an x and a y range model and their coordinate axes. Adding a
 * model fits the ranges to the union of all models' bounds, then pads one axis so both share a
 * scale, placed by the alignment settings. The first model added becomes the interactive one: its
 * data, probing, selection, filter and color column changes trigger repaints, and getRow hit-tests
 * its rows. Zooming moves the ranges directly or through an animator, and axis listeners repaint
 * on each range change.
 */
package com.daltevex.geo.view;

import com.daltevex.data.table.Column;
import com.daltevex.data.table.Row;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.geo.model.GeoListener;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.soom.coordinator.AspectRangesCoordinator;
import com.daltevex.soom.coordinator.RangesCoordinateAxisCoordinator;
import com.daltevex.soom.lens.coordinate.CoordinateAxisEvent;
import com.daltevex.soom.lens.coordinate.CoordinateAxisListener;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedRangeCoordinateAxisModel;
import com.daltevex.timing.BoundedRangeTimingTarget;
import com.daltevex.timing.TimingHelper;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import com.daltevex.util.swing.MComponent;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdesktop.animation.timing.Animator;

public class GeoView extends MComponent {
    /**
     * Geo model for interaction.
     */
    private GeoModel interactiveModel;

    /**
     * Geo models.
     */
    private List<GeoModel> models;

    /**
     * paintComponent looks up each model here, so every model in models needs an entry.
     */
    private Map<GeoModel, GeoRenderer> renderers;

    private final MBoundedRangeModel xRange;

    private final MBoundedRangeModel yRange;

    private final CoordinateAxisModel xAxis;

    private final CoordinateAxisModel yAxis;

    /**
     * Passed back to TimingHelper on the next zoom so it can reuse or replace the previous
     * animation.
     */
    private Animator animator;

    /**
     * Whether rendering duration is shown at the bottom left corner.
     */
    private boolean showTiming = false;

    /**
     * Resolution passed to the shape converter.
     */
    private double resolution = 0.025;

    /**
     * 0.0 top, 1.0 bottom
     */
    private double verticalAlignment = 0.5;

    /**
     * 0.0 left, 1.0 right
     */
    private double horizontalAlignment = 0.5;

    /**
     * Repaints when the interactive model reports changed geometry.
     */
    private final GeoListener geoListener = new GeoListener() {

        public void geoChanged() {
            repaint();
        }
    };

    /**
     * Shared by the probing and selection listeners of the interactive model.
     */
    private SelectionListener<Row> rowSelectionListener = new SelectionListener<Row>() {
        public void selectionChanged(SelectionEvent<Row> event) {
            repaint();
        }
    };

    private FilterListener<Row> rowFilterListener = new FilterListener<Row>() {
        public void filterChanged(FilterEvent<Row> event) {
            repaint();
        }
    };

    private SelectionListener<Column> columnSelectionListener = new SelectionListener<Column>() {
        public void selectionChanged(SelectionEvent<Column> event) {
            repaint();
        }
    };

    /**
     * Converter from world coordinates to Java2D shapes
     */
    Java2DConverter converter = new Java2DConverter(new Java2DConverter.PointConverter() {

        // The y axis has inverted device coordinates, set in the constructor, so larger world y
        // lands higher on screen.
        public Point2D toViewPoint(Coordinate c) {
            return new Point2D.Double(xAxis.worldToScreen(c.x), yAxis.worldToScreen(c.y));
        }

        // Full world span over visible span on x: showing 50 units of a 100-unit range gives 2.
        @Override public double getScale() {
            return (xRange.getMaximum() - xRange.getMinimum()) / xRange.getExtent();
        }

    }, resolution);

    /**
     * Same mapping the converter uses, for a single point.
     */
    public Point2D modelToView(final double x, final double y) {
        return new Point2D.Double(xAxis.worldToScreen(x), yAxis.worldToScreen(y));
    }

    public GeoView(RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);

        setOpaque(true);

        // A component that has not been laid out has size 0x0, so the ranges start at 0..1 through
        // Math.max; the resize listener later updates the axes' pixel sizes.
        Dimension size = getSize();

        models = new ArrayList<>();
        renderers = new HashMap<>();
        xRange = new SimpleBoundedRangeModel(0d, Math.max(1, size.width), 0, Math.max(1, size.width));
        yRange = new SimpleBoundedRangeModel(0d, Math.max(1, size.height), 0, Math.max(1, size.height));

        xAxis = new OptimizedRangeCoordinateAxisModel(xRange);
        yAxis = new OptimizedRangeCoordinateAxisModel(yRange);
        yAxis.setDeviceCoordinatesInverted(true);

        xAxis.setScreenSize(size.width);
        yAxis.setScreenSize(size.height);

        // Neither coordinator is stored; whatever linking between the ranges and this component
        // they set up happens in their constructors.
        new RangesCoordinateAxisCoordinator(xRange, yRange);

        new AspectRangesCoordinator(xRange, yRange, this);

        xAxis.addCoordinateListener(new CoordinateAxisListener() {
            public void rangeChanged(CoordinateAxisEvent event) {
                repaint();
            }
        });
        yAxis.addCoordinateListener(new CoordinateAxisListener() {
            public void rangeChanged(CoordinateAxisEvent event) {
                repaint();
            }
        });

        // Keeps the axes' pixel sizes in step with the component; the ranges themselves are not
        // refit on resize.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Dimension size = getSize();
                xAxis.setScreenSize(size.width);
                yAxis.setScreenSize(size.height);
            }
        });
    }

    /**
     * Moves every listener from the old interactive model to the new one, so only one model at a
     * time drives repaints; passing null just detaches the old model.
     */
    public void setInteractiveModel(GeoModel interactiveModel) {
        if (this.interactiveModel != null) {
            this.interactiveModel.removeListener(geoListener);
            this.interactiveModel.getProbing().removeSelectionListener(rowSelectionListener);
            this.interactiveModel.getSelection().removeSelectionListener(rowSelectionListener);
            this.interactiveModel.getFilter().removeFilterListener(rowFilterListener);
            this.interactiveModel.getColorColumn().removeSelectionListener(columnSelectionListener);
        }

        this.interactiveModel = interactiveModel;
        if (this.interactiveModel != null) {
            interactiveModel.addListener(geoListener);
            interactiveModel.getProbing().addSelectionListener(rowSelectionListener);
            interactiveModel.getSelection().addSelectionListener(rowSelectionListener);
            interactiveModel.getFilter().addFilterListener(rowFilterListener);
            interactiveModel.getColorColumn().addSelectionListener(columnSelectionListener);
        }
        repaint();
    }

    /**
     * Clearing first makes models empty, so addModel makes the new model the interactive one.
     */
    public void setModel(final GeoModel model) {
        models.clear();
        renderers.clear();
        addModel(model);
    }

    public void addModel(GeoModel model) {

        // Only the first model becomes interactive; later ones are drawn but not hit-tested.
        if (models.isEmpty()) {
            setInteractiveModel(model);
        }
        models.add(model);
        setRenderer(model, createGeoRenderer(model));

        // Union of bounds across all models, skipping those with null bounds; when none has bounds
        // the ranges stay as they were.
        Rectangle2D.Double bounds = null;
        for (GeoModel geoModel : models) {
            Rectangle2D.Double modelBounds = geoModel.getBounds();
            if (modelBounds != null) {
                if (bounds != null) {
                    bounds.add(modelBounds);
                } else {
                    bounds = modelBounds;
                }
            }
        }

        // Bounds (0,0)-(100,50) give x limits 0..100 and y limits 0..50, each fully visible,
        // before alignRanges pads one axis to the component's aspect.
        if (bounds != null) {
            double minX = bounds.getMinX();
            double maxX = bounds.getMaxX();
            double minY = bounds.getMinY();
            double maxY = bounds.getMaxY();

            // Limits are set before the values, so the value and extent that follow fall inside
            // the new limits.
            xRange.setMinMax(this, minX, maxX);
            yRange.setMinMax(this, minY, maxY);

            xRange.setValue(this, minX, maxX - minX);
            yRange.setValue(this, minY, maxY - minY);

            alignRanges();
        }
    }

    /**
     * Overridable hook; the default gives every model a SimpleGeoRenderer.
     */
    protected GeoRenderer createGeoRenderer(GeoModel model) {
        return new SimpleGeoRenderer();
    }

    /**
     * Removing the interactive model leaves none interactive even if other models remain, and the
     * ranges are not refit.
     */
    public void removeModel(GeoModel geoModel) {
        if (geoModel == interactiveModel) {
            setInteractiveModel(null);
        }
        models.remove(geoModel);
        removeRenderer(geoModel);
        repaint();
    }

    public void removeModels() {
        for (GeoModel geoModel : models) {
            removeRenderer(geoModel);
        }
        models.clear();
        setInteractiveModel(null);
        repaint();
    }

    public Iterable<GeoModel> getModels() {
        return models;
    }

    public void setRenderer(GeoModel model, GeoRenderer geoRenderer) {
        renderers.put(model, geoRenderer);
        repaint();
    }

    public void removeRenderer(GeoModel model) {
        renderers.remove(model);
        repaint();
    }

    /**
     * Fills the background, then renders models in insertion order, so later models paint over
     * earlier ones; with showTiming the elapsed milliseconds are drawn in red at the bottom left.
     */
    public void paintComponent(Graphics g) {
        long t = System.currentTimeMillis();

        Graphics2D graphics = (Graphics2D) g;
        // Clear
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        // Render
        for (GeoModel model : getModels()) {
            GeoRenderer renderer = renderers.get(model);
            renderer.render(graphics, this, model);
        }

        if (showTiming) {
            graphics.setColor(Color.red);
            graphics.drawString((System.currentTimeMillis() - t) + " milliseconds", 5, getSize().height - 5);
        }
    }

    /**
     * Returns the shape for the given row and model.
     *
     * @param model geo model.
     * @param i     row index.
     * @return shape or null if the row has no geometry.
     */
    public Shape getShape(GeoModel model, int i) {
        Geometry geometry = model.getGeometry(i);
        if (geometry != null) {
            return getShape(geometry);
        } else {
            return null;
        }
    }

    public Shape getShape(Geometry geometry) {
        return converter.toShape(geometry);
    }

    public GeoModel getInteractiveModel() {
        return interactiveModel;
    }

    public MBoundedRangeModel getXRangeModel() {
        return xRange;
    }

    public MBoundedRangeModel getYRangeModel() {
        return yRange;
    }

    public CoordinateAxisModel getXCoordinateAxis() {
        return xAxis;
    }

    public CoordinateAxisModel getYCoordinateAxis() {
        return yAxis;
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
        converter.setResolution(resolution);
    }

    /**
     * Moves both ranges to the given world rectangle, animated over 700 ms when requested; if
     * TimingHelper returns no animator the ranges jump there at once.
     */
    public void zoom(boolean animated, double xMin, double xMax, double yMin, double yMax) {
        animator = TimingHelper.getAnimator(animator, animated ? 700 : 0, true);

        if (animator != null) {
            animator.addTarget(new BoundedRangeTimingTarget(getXRangeModel(), xMin, xMax));
            animator.addTarget(new BoundedRangeTimingTarget(getYRangeModel(), yMin, yMax));
        } else {
            // Extent is the span: xMin 10 and xMax 40 give value 10 and extent 30.
            getXRangeModel().setValue(this, xMin, xMax - xMin);
            getYRangeModel().setValue(this, yMin, yMax - yMin);
        }

        if (animator != null)
            animator.start();
    }

    /**
     * Hit-tests a pixel position against each row's shape in the interactive model, asking the
     * converter for every shape on each call, and returns the first row containing the point, or
     * null.
     */
    public Row getRow(Point point) {
        if (interactiveModel != null) {
            for (int i = 0; i < interactiveModel.getRowCount(); i++) {
                Shape shape = getShape(interactiveModel, i);
                if (shape != null) {
                    if (shape.contains(point)) {
                        return interactiveModel.getRow(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param verticalAlignment 0.0 at top, 1.0 at bottom (default is 0.5)
     */
    public void setVerticalAlignment(double verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        alignRanges();
    }

    /**
     * @param horizontalAlignment 0.0 at left, 1.0 at right (default is 0.5)
     */
    public void setHorizontalAlignment(double horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        alignRanges();
    }

    /**
     * Takes the larger world-per-pixel scale so all bounds fit, then widens the other axis to it:
     * x 0..100 and y 0..50 in a 200x200 component give scales 0.5 and 0.25, so x stays and y
     * becomes -25..75 when centred.
     */
    private void alignRanges() {
        // Re-align
        double xMin = xRange.getMinimum();
        double xMax = xRange.getMaximum();
        double yMin = yRange.getMinimum();
        double yMax = yRange.getMaximum();
        double xScale = (xMax - xMin) / getWidth();
        double yScale = (yMax - yMin) / getHeight();
        double scale = Math.max(xScale, yScale);

        // A width or height of 0 with a non-zero span gives an infinite scale, and alignment is
        // skipped.
        if (!Double.isInfinite(scale)) {
            alignAxis(getWidth(), scale, xRange, xMin, xMax, horizontalAlignment);
            // Vertical alignment is flipped because 0.0 means top while world y grows upward on
            // screen; alignment 0.0 keeps the maximum and moves all padding below the minimum, so
            // the data sits at the top.
            alignAxis(getHeight(), scale, yRange, yMin, yMax, 1.0 - verticalAlignment);
        }
    }

    /**
     * A negative margin means the screen covers more world than the data; alignment splits that
     * padding between the low and the high end: min 0, max 50, margin -50 and alignment 0 give
     * 0..100.
     */
    private void alignAxis(int size, double scale, MBoundedRangeModel range, double min, double max, double alignment) {
        double screenSize = size * scale;
        double margin = (max - min) - screenSize;
        double newMin = min + margin * alignment;
        double newMax = max - margin * (1 - alignment);
        double newSize = newMax - newMin;
        // Limits first, then a value covering the whole new span, so the aligned range is fully
        // visible.
        range.setMinMax(this, newMin, newMax);
        range.setValue(this, newMin, newSize);
    }
}
