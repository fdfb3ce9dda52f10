/*
 * Loads one map layer, choosing the reader by file extension, then builds a window around a layer
 * view for it on the event thread, with the export on a File menu.
 */
package com.daltevex.geo.example;

import com.daltevex.geo.map.LayerFactory;
import com.daltevex.geo.map.LayerModel;
import com.daltevex.geo.map.LayerView;
import com.daltevex.geo.map.PostscriptPrintAction;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Example: opens a window showing the map file given on the command line (.shp, .gen or .txt),
 * with its PostScript export on the File menu.
 */
public class ShowMap {

    public static void main(String[] args) {
        // The program needs a file argument; with none, args[0] throws
        // ArrayIndexOutOfBoundsException.
        final File file = new File(args[0]);
        final String name = file.getName().toLowerCase();
        // The extension check ignores case; any name not ending in .shp or .gen is read as a text
        // map.
        final LayerModel layer = name.endsWith(".shp") ? LayerFactory.loadShpMap(file)
                : name.endsWith(".gen") ? LayerFactory.loadGenMap(file) : LayerFactory.loadTxtMap(file);

        // Loading runs on the calling thread, while Swing components are created and shown on the
        // event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                LayerView view = LayerFactory.createLayerView(layer, new RenderingHintsModel());
                view.setPreferredSize(new Dimension(600, 600));

                JMenu menu = new JMenu("File");
                menu.add(new PostscriptPrintAction(view));
                JMenuBar menuBar = new JMenuBar();
                menuBar.add(menu);

                JFrame frame = new JFrame(layer.getName());
                // Closing the window ends the program.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setJMenuBar(menuBar);
                frame.add(view);
                // pack fits the frame to the view's 600 by 600 preferred size plus the menu bar
                // and borders.
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
