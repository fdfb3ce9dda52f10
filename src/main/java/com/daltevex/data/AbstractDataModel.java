package com.daltevex.data;

/**
 * Data model that finds columns by name; everything else is left to subclasses.
 */
public abstract class AbstractDataModel implements DataModel {

    public int getColumnIndex(String name) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (String.valueOf(getColumnName(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
