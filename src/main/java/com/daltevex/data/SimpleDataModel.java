package com.daltevex.data;

import java.io.Serializable;

/**
 * Serializable copy of a data model held in arrays. An unavailable cell is stored as null.
 */
public class SimpleDataModel extends AbstractDataModel implements Serializable {

    private static final long serialVersionUID = -4167522493517802270L;

    private final Object[][] values;
    private final Class[] columnClasses;
    // Names are kept as strings, since the source's name objects need not be serializable.
    private final String[] columnNames;

    public SimpleDataModel(DataModel dataModel) {
        this(new Object[dataModel.getRowCount()][dataModel.getColumnCount()],
                new Class[dataModel.getColumnCount()], new String[dataModel.getColumnCount()]);
        for (int c = 0; c < columnClasses.length; c++) {
            columnClasses[c] = dataModel.getColumnClass(c);
            columnNames[c] = String.valueOf(dataModel.getColumnName(c));
        }
        for (int r = 0; r < values.length; r++) {
            for (int c = 0; c < columnClasses.length; c++) {
                if (dataModel.isAvailable(r, c)) {
                    values[r][c] = dataModel.getValueAt(r, c);
                }
            }
        }
    }

    /**
     * Takes the arrays as they are; DataHelper uses it so that a table without rows keeps its
     * columns.
     */
    SimpleDataModel(Object[][] values, Class[] columnClasses, String[] columnNames) {
        this.values = values;
        this.columnClasses = columnClasses;
        this.columnNames = columnNames;
    }

    public boolean isAvailable(int row, int column) {
        return values[row][column] != null;
    }

    public Object getValueAt(int row, int column) {
        return values[row][column];
    }

    public Object getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    public int getRowCount() {
        return values.length;
    }

    public int getColumnCount() {
        return columnClasses.length;
    }
}
