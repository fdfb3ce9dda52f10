package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSingleSelection;

/**
 * Single selection whose item can be read back, with the change notification of SimpleSelection.
 */
public class SimpleSingleSelection<T> extends SimpleSelection<T> implements MutableSingleSelection<T> {

    public T getSelected() {
        return selected;
    }
}
