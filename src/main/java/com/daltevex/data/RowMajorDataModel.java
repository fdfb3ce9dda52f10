package com.daltevex.data;

import com.daltevex.data.row.RowModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model built from row models in the order they are added. The columns are those of the first
 * row; a null value is unavailable.
 */
public class RowMajorDataModel extends AbstractDataModel {

    private final List<RowModel> rows = new ArrayList<RowModel>();

    public void addRowModel(RowModel rowModel) {
        rows.add(rowModel);
    }

    public boolean isAvailable(int row, int column) {
        return getValueAt(row, column) != null;
    }

    public Object getValueAt(int row, int column) {
        return rows.get(row).getValue(column);
    }

    public Object getColumnName(int column) {
        return rows.get(0).getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return rows.get(0).getColumnClass(column);
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return rows.isEmpty() ? 0 : rows.get(0).getColumnCount();
    }
}
