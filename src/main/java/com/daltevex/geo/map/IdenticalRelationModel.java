/*
 * Wraps a DataModel and passes every table query straight through to it. It also acts as a
 * RelationModel in which geometry index i maps to primary row i and the primary row count is the
 * wrapped row count. This suits layers built with one geometry per data row, in row order.
 */
package com.daltevex.geo.map;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;

public class IdenticalRelationModel extends AbstractDataModel implements RelationModel {

    private final DataModel dataModel;

    public IdenticalRelationModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    @Override
    public boolean isAvailable(int row, int column) {
        return dataModel.isAvailable(row, column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return dataModel.getValueAt(row, column);
    }

    @Override
    public Object getColumnName(int column) {
        return dataModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(int column) {
        return dataModel.getColumnClass(column);
    }

    @Override
    public int getRowCount() {
        return dataModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return dataModel.getColumnCount();
    }

    // --------------------------------------------
    // RelationModel interface
    // --------------------------------------------

    @Override
    public int getPrimaryRow(int geometryIndex) {
        // The index is returned unchanged even when it reaches or passes getPrimaryRowCount;
        // renderers such as CategoricalPolygonRenderer then receive a row at or beyond their n.
        return geometryIndex;
    }

    @Override
    public int getPrimaryRowCount() {
        return dataModel.getRowCount();
    }
}
