package com.daltevex.geo.model;

import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Column;
import com.daltevex.data.table.Row;
import com.daltevex.filter.MutableFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.util.range.MBoundedRangeModel;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Image;
import java.awt.geom.Rectangle2D;

import javax.swing.table.TableModel;

/**
 * Rows of a table with a geometry each, and the selections that views and controllers share.
 */
public interface GeoModel {

    TableModel getTableModel();

    int getRowCount();

    Row getRow(int index);

    Geometry getGeometry(int row);

    Image getImage(int row);

    /**
     * Null when no row has a geometry.
     */
    Rectangle2D.Double getBounds();

    MutableSingleSelection<Row> getProbing();

    MutableSelection<Row> getSelection();

    MutableFilter<Row> getFilter();

    MutableSingleSelection<Column> getColorColumn();

    MutableSingleSelection<Column> getImageColumn();

    MutableSingleSelection<Column> getLabelColumn();

    MutableSingleSelection<ColormapModel> getColormap();

    /**
     * Null when no colour map was set for the column.
     */
    ColorMap getColormap(Column column);

    /**
     * Null when the column has no numbers.
     */
    MBoundedRangeModel getColorRangeModel(Column column);

    void addListener(GeoListener geoListener);

    void removeListener(GeoListener geoListener);
}
