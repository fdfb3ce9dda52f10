package com.daltevex.data.column;

/**
 * A single column of objects, where a cell may be unavailable.
 */
public interface ColumnModel {

    int getRowCount();

    boolean isAvailable(int i);

    Object getObject(int i);
}
