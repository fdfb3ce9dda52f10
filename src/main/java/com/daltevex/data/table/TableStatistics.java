package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * Minimum and maximum of a table column's numbers. They are worked out on each call, since the
 * table may change.
 */
public class TableStatistics {

    public static final int MIN = 0;
    public static final int MAX = 1;

    private final TableModel tableModel;

    public TableStatistics(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    /**
     * Returns the cell holding the column's smallest (MIN) or largest (MAX) number, skipping
     * non-numbers, nulls and NaN; null when the column has no such cell.
     */
    public Number getValue(Column column, int key) {
        Number result = null;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            Object value = tableModel.getValueAt(i, column.getColumn());
            if (value instanceof Number && !Double.isNaN(((Number) value).doubleValue())) {
                double d = ((Number) value).doubleValue();
                if (result == null || (key == MIN ? d < result.doubleValue() : d > result.doubleValue())) {
                    result = (Number) value;
                }
            }
        }
        return result;
    }
}
