/*
 * Joins two key columns by value equality and presents the data model's rows reordered to follow
 * the secondary column. Row j of this model is the data row at the first available primary index
 * whose key equals secondary row j. Unavailable or unmatched secondary rows map to null, report
 * isAvailable false and give -1 from getPrimaryRow. Both lookups are built once in the
 * constructor, so later changes to the columns are not reflected.
 */
package com.daltevex.geo.map;

import com.daltevex.data.AbstractDataModel;
import com.daltevex.data.DataModel;
import com.daltevex.data.column.ColumnModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SimpleRelationModel extends AbstractDataModel implements RelationModel {

    private ColumnModel primary;
    private ColumnModel secondary;
    private DataModel dataModel;

    /**
     * For each available primary row that has a match, every matching secondary row in ascending
     * order; primary rows without a match have no entry.
     */
    private Map<Integer, List<Integer>> primaryToSecondary;
    /**
     * One entry per secondary row, holding the matched primary row or null, so its size is the
     * secondary row count.
     */
    private List<Integer> secondaryToPrimary;

    public SimpleRelationModel(ColumnModel primary,
                               ColumnModel secondary,
                               DataModel dataModel) {
        this.primaryToSecondary = new LinkedHashMap<Integer, List<Integer>>();

        this.primary = primary;
        this.secondary = secondary;

        this.dataModel = dataModel;

        // Compares every available pair, so construction takes time proportional to the product of
        // both row counts. Example: primary A, B, A and secondary B, A, C give {0:[1], 1:[0],
        // 2:[1]} here and [1, 0, null] below.
        for (int i = 0; i < primary.getRowCount(); i++) {
            if (!primary.isAvailable(i)) {
                continue;
            }
            Object keyObject = primary.getObject(i);
            for (int j = 0; j < secondary.getRowCount(); j++) {
                if (!secondary.isAvailable(j)) {
                    continue;
                }
                if (keyObject.equals(secondary.getObject(j))) {
                    List<Integer> indices;
                    if (primaryToSecondary.containsKey(i)) {
                        indices = primaryToSecondary.get(i);
                    } else {
                        indices = new ArrayList<Integer>();
                        primaryToSecondary.put(i, indices);
                    }

                    indices.add(j);
                }
            }
        }
        secondaryToPrimary = new ArrayList<Integer>(secondary.getRowCount());
        for (int j = 0; j < secondary.getRowCount(); j++) {
            Integer primaryIndex = null;
            if (secondary.isAvailable(j)) {
                Object secondaryObject = secondary.getObject(j);
                for (int i = 0; i < primary.getRowCount(); i++) {
                    if (!primary.isAvailable(i)) {
                        continue;
                    }
                    if (primary.getObject(i).equals(secondaryObject)) {
                        // The break keeps the first match, so duplicate primary keys resolve to
                        // the lowest primary index.
                        primaryIndex = i;
                        break;
                    }
                    primaryIndex = null;
                }
            }
            if (primaryIndex != null) {
                secondaryToPrimary.add(primaryIndex);
            } else {
                secondaryToPrimary.add(null);
            }
        }
    }

    public Class getColumnClass(int columnIndex) {
        return dataModel.getColumnClass(columnIndex);
    }

    public int getColumnCount() {
        return dataModel.getColumnCount();
    }

    public Object getColumnName(int columnIndex) {
        return dataModel.getColumnName(columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        // The data model is indexed by primary row; secondary rows mapped to null have no such
        // row, so isAvailable should be checked first.
        return dataModel.getValueAt(secondaryToPrimary.get(rowIndex), columnIndex);
    }

    public int getRowCount() {
        return secondaryToPrimary.size();
    }

    public boolean isAvailable(int row, int column) {
        if (secondaryToPrimary.get(row) != null) {
            return dataModel.isAvailable(secondaryToPrimary.get(row), column);
        }
        return false;
    }

    public int getPrimaryRow(int secondaryRowIndex) {
        Integer primaryRow = secondaryToPrimary.get(secondaryRowIndex);
        if (primaryRow != null) {
            return primaryRow;
        }
        return -1;
    }

    /**
     * Counts every primary row, whether available or not.
     */
    public int getPrimaryRowCount() {
        return primary.getRowCount();
    }

    public ColumnModel getPrimary() {
        return primary;
    }

    public ColumnModel getSecondary() {
        return secondary;
    }
}
