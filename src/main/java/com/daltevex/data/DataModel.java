package com.daltevex.data;

/**
 * Table of values addressed by row and column, where a cell may be unavailable.
 */
public interface DataModel {

    boolean isAvailable(int row, int column);

    Object getValueAt(int row, int column);

    Object getColumnName(int column);

    Class getColumnClass(int column);

    int getRowCount();

    int getColumnCount();

    /**
     * Returns the first column whose name reads as the given one, or -1 when there is none.
     */
    int getColumnIndex(String name);
}
