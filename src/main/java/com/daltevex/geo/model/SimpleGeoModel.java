/*
 * Wraps a Swing TableModel as a geographic model: one column holds JTS Geometry values, and the
 * union of their envelopes is cached as bounds. The constructor picks the first Geometry-typed
 * column, which computes the bounds at once; setGeometryColumn and both apply methods recompute
 * them, and the apply methods also notify registered GeoListeners. Beside the data it holds
 * selection state for probing, selected rows, a row filter, the color, image and label columns,
 * per-column colormaps, lazily built per-column color ranges and a chosen colormap model that
 * starts as a BtyColormapModel.
 */
package com.daltevex.geo.model;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Column;
import com.daltevex.data.table.Row;
import com.daltevex.data.table.RowFactory;
import com.daltevex.data.table.TableStatistics;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.SimpleFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.util.range.MBoundedRangeModel;
import com.daltevex.util.range.SimpleBoundedRangeModel;
import com.vividsolutions.jts.geom.CoordinateFilter;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SimpleGeoModel implements GeoModel {
    protected final TableModel tableModel;
    private final TableStatistics statistics;
    /**
     * Stays -1 when the table has no column whose class is a Geometry type.
     */
    private int geometryColumn = -1;
    /**
     * Null until at least one row has a non-empty envelope, so getBounds returns null for a table
     * with no rows or no usable geometry.
     */
    protected Rectangle2D.Double bounds = null;

    private MutableSingleSelection<Row> probing;
    private MutableSelection<Row> selection;
    private MutableFilter<Row> filter;

    private MutableSingleSelection<Column> colorColumn;
    private MutableSingleSelection<Column> imageColumn;
    private MutableSingleSelection<Column> labelColumn;

    /**
     * Filled lazily by getColorRangeModel, one entry per column whose statistics give both a
     * minimum and a maximum.
     */
    private Map<Column, MBoundedRangeModel> colorRangeModels;
    private Map<Column, ColorMap> colormaps;
    private final MutableSingleSelection<ColormapModel> colormapModel = new SimpleSingleSelection<>();

    protected final List<GeoListener> listeners;

    public SimpleGeoModel(TableModel tableModel) {
        this.tableModel = tableModel;
        this.statistics = new TableStatistics(tableModel);
        // Only the first Geometry-typed column is used; because the field starts at -1,
        // setGeometryColumn always sees a change here and computes the bounds.
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (Geometry.class.isAssignableFrom(tableModel.getColumnClass(i))) {
                setGeometryColumn(i);
                break;
            }
        }

        // updateBounds, reached from setGeometryColumn above, touches only the table, so these
        // fields and the listener list can be built afterwards.
        this.probing = new SimpleSingleSelection<>();
        this.selection = new SimpleSelection<>();
        this.filter = new SimpleFilter<>();
        this.colorColumn = new SimpleSingleSelection<>();
        this.imageColumn = new SimpleSingleSelection<>();
        this.labelColumn = new SimpleSingleSelection<>();
        this.colormaps = new HashMap<>();
        this.colorRangeModels = new HashMap<>();
        this.colormapModel.setSelected(new BtyColormapModel());

        listeners = new ArrayList<>();
    }

    public void setGeometryColumn(int column) {
        // Setting the same column again skips the full envelope scan.
        if (this.geometryColumn != column) {
            this.geometryColumn = column;
            updateBounds();
        }
    }

    /**
     * Rebuilds the bounds from scratch over every row, ignoring null geometries and empty
     * envelopes; envelopes (0,0)-(2,1) and (5,-3)-(6,4) give bounds x 0..6, y -3..4.
     */
    protected void updateBounds() {
        bounds = null;
        for (int i = 0; i < getRowCount(); i++) {
            Geometry geometry = getGeometry(i);
            if (geometry != null) {
                try {
                    Envelope envelope = geometry.getEnvelopeInternal();
                    if (!envelope.isNull()) {
                        // Adding both envelope corners grows the rectangle just enough to cover
                        // the envelope.
                        if (bounds != null) {
                            bounds.add(envelope.getMinX(), envelope.getMinY());
                            bounds.add(envelope.getMaxX(), envelope.getMaxY());
                        } else {
                            // The first non-empty envelope seeds the rectangle; its width and
                            // height are zero for a single point.
                            bounds = new Rectangle2D.Double(envelope.getMinX(), envelope.getMinY(), envelope.getWidth(), envelope.getHeight());
                        }
                    }
                } catch (NullPointerException e) {
                    System.err.println(geometry);
                    e.printStackTrace();
                }
            }
        }
    }

    public Geometry getGeometry(int row) {
        return (Geometry) tableModel.getValueAt(row, geometryColumn);
    }

    public Image getImage(int row) {
        // Reads the Image from the column index currently selected in imageColumn.
        return (Image) tableModel.getValueAt(row, imageColumn.getSelected().getColumn());
    }

    public int getRowCount() {
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    public Rectangle2D.Double getBounds() {
        return bounds;
    }

    public Row getRow(int index) {
        return RowFactory.createRow(tableModel, index);
    }

    /**
     * Names are compared ignoring case; the first matching column wins and null means none
     * matched.
     */
    public Column findColumn(String headerValue) {
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            if (tableModel.getColumnName(i).equalsIgnoreCase(headerValue)) {
                return getColumn(i);
            }
        }
        return null;
    }

    public Column getColumn(int index) {
        return new Column(tableModel, index);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public MutableSingleSelection<Column> getColorColumn() {
        return colorColumn;
    }

    public MutableSingleSelection<Column> getImageColumn() {
        return imageColumn;
    }

    public MutableSingleSelection<Column> getLabelColumn() {
        return labelColumn;
    }

    public ColorMap getColormap(Column column) {
        if (colormaps.containsKey(column)) {
            return colormaps.get(column);
        }
        return null;
    }

    public void setColormap(Column column, ColorMap colorMap) {
        colormaps.put(column, colorMap);
    }

    /**
     * Returns a range model for the given column.
     *
     * @param column column.
     * @return range model.
     */
    public MBoundedRangeModel getColorRangeModel(Column column) {
        // Once built, a column's range model is returned from the cache, so changes made to it
        // persist across calls.
        if (colorRangeModels.containsKey(column))
            return colorRangeModels.get(column);

        Number min = statistics.getValue(column, TableStatistics.MIN);
        Number max = statistics.getValue(column, TableStatistics.MAX);
        if (min != null && max != null) {
            double minDouble = min.doubleValue();
            double maxDouble = max.doubleValue();
            // The model spans the column's min..max with the whole span visible: min 10 and max 30
            // give value 10, extent 20, limits 10..30.
            MBoundedRangeModel model = new SimpleBoundedRangeModel(minDouble, maxDouble - minDouble, minDouble, maxDouble);
            colorRangeModels.put(column, model);
            return model;
        }

        // Nothing is cached in this case, so the statistics are consulted again on the next call.
        return null;
    }

    public MutableSingleSelection<ColormapModel> getColormap() {
        return colormapModel;
    }

    public MutableSingleSelection<Row> getProbing() {
        return probing;
    }

    public MutableSelection<Row> getSelection() {
        return selection;
    }

    public MutableFilter<Row> getFilter() {
        return filter;
    }

    /**
     * Applies the filter to the geometry in the given column of every row, which must hold a
     * Geometry in each row, then recomputes bounds from the geometry column, which may differ from
     * the column passed in.
     */
    public void apply(int column, CoordinateFilter filter) {
        for (int i = 0; i < getRowCount(); i++) {
            Geometry geometry = (Geometry) tableModel.getValueAt(i, column);
            geometry.apply(filter);
            // geometryChanged makes JTS drop cached data such as the envelope, so updateBounds
            // sees the moved coordinates.
            geometry.geometryChanged();
        }
        // Bounds are recomputed before listeners run, so they observe the new extent.
        updateBounds();
        for (GeoListener listener : listeners) {
            listener.geoChanged();
        }
    }

    /**
     * Same sequence as the other apply, but on the geometry column, printing each geometry to
     * standard error before and after the filter.
     */
    public void apply(CoordinateFilter filter) {
        for (int i = 0; i < getRowCount(); i++) {
            Geometry geometry = (Geometry) tableModel.getValueAt(i, geometryColumn);
            System.err.println("Old: " + geometry);
            geometry.apply(filter);
            System.err.println("New: " + geometry);
            geometry.geometryChanged();
        }
        updateBounds();
        for (GeoListener listener : listeners) {
            listener.geoChanged();
        }
    }

    public void addListener(GeoListener geoListener) {
        listeners.add(geoListener);
    }

    public void removeListener(GeoListener geoListener) {
        listeners.remove(geoListener);
    }

}
