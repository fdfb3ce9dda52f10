/*
 * Answers every RowModel query by indexing three parallel arrays by column; RowMajorDataModel
 * reads classes and names only from its first row.
 */
package com.daltevex.data.row;

/**
 * Row model over the given arrays, which are used as they are, not copied.
 */
public class SimpleRowModel implements RowModel {

    private final Object[] values;
    private final Class[] columnClasses;
    private final Object[] columnNames;

    public SimpleRowModel(Object[] values, Class[] columnClasses, Object[] columnNames) {
        this.values = values;
        this.columnClasses = columnClasses;
        this.columnNames = columnNames;
    }

    public Object getValue(int column) {
        return values[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    /**
     * The count comes from the classes array alone, so values and names must be at least this long
     * or their getters throw.
     */
    public int getColumnCount() {
        return columnClasses.length;
    }
}
