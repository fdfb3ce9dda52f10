package com.daltevex.data.row;

/**
 * One row of values, each with its column's class and name.
 */
public interface RowModel {

    Object getValue(int column);

    Class getColumnClass(int column);

    Object getColumnName(int column);

    int getColumnCount();
}
