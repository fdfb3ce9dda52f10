package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * A row of a table model. Rows made at different times are equal when they name the same table
 * model instance and index.
 */
public class Row {

    private final TableModel tableModel;
    private final int row;

    Row(TableModel tableModel, int row) {
        this.tableModel = tableModel;
        this.row = row;
    }

    public int getRow() {
        return row;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Row && ((Row) o).tableModel == tableModel && ((Row) o).row == row;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(tableModel) + row;
    }
}
