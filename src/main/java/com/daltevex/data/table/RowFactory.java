package com.daltevex.data.table;

import javax.swing.table.TableModel;

/**
 * Makes rows of table models.
 */
public class RowFactory {

    public static Row createRow(TableModel tableModel, int index) {
        return new Row(tableModel, index);
    }
}
