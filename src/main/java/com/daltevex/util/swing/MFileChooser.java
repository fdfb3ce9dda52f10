package com.daltevex.util.swing;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * File chooser opened in the given directory.
 */
public class MFileChooser extends JFileChooser {

    public MFileChooser(File directory) {
        super(directory);
    }
}
