package com.daltevex.util.file;

import java.io.File;

/**
 * File name helpers.
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * Returns the file's name without its last suffix: "regions.shp" gives "regions". A name
     * without a dot, or whose only dot leads it, is returned unchanged.
     */
    public static String removeSuffix(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
