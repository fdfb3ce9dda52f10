package com.daltevex.selection;

/**
 * Mutable selection of at most one item, which can be read back.
 */
public interface MutableSingleSelection<T> extends MutableSelection<T> {

    /**
     * Returns the selected item, or null when nothing is selected.
     */
    T getSelected();
}
