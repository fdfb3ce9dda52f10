/*
 * On each mouse move, asks the view which data row lies under the pointer and sets the tooltip to
 * that row's available cells, one name and value per line.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Shows, as the view's tooltip, the data row of the polygon under the pointer.
 */
public class SimpleLayerController {

    public SimpleLayerController(final LayerModel layerModel, final SimpleLayerView view) {
        view.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                // A negative row means no polygon is under the pointer, and null then removes the
                // tooltip.
                int row = view.getRow(e.getX(), e.getY());
                view.setToolTipText(row >= 0 ? toolTip(layerModel.getDataModel(), row) : null);
            }
        });
    }

    private static String toolTip(DataModel dataModel, int row) {
        StringBuilder text = new StringBuilder("<html>");
        for (int c = 0; c < dataModel.getColumnCount(); c++) {
            // Unavailable cells are left out, so a row without any gives a tooltip with no lines.
            if (dataModel.isAvailable(row, c)) {
                text.append(dataModel.getColumnName(c)).append(": ").append(dataModel.getValueAt(row, c)).append("<br>");
            }
        }
        return text.append("</html>").toString();
    }
}
