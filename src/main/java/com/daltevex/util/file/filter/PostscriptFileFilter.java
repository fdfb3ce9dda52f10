/*
 * Lets a file chooser show directories, so the user can browse, and files ending in .ps in any
 * letter case, because the name is lowercased with the root locale.
 */
package com.daltevex.util.file.filter;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and PostScript (.ps) files.
 */
public class PostscriptFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith(".ps");
    }

    @Override
    public String getDescription() {
        return "PostScript files (*.ps)";
    }
}
