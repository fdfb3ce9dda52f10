package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * A column of a table model, equal to another when both name the same table model instance and
 * index.
 */
public class Column {

    private final TableModel tableModel;
    private final int column;

    public Column(TableModel tableModel, int column) {
        this.tableModel = tableModel;
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Column && ((Column) o).tableModel == tableModel && ((Column) o).column == column;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(tableModel) + column;
    }
}
