package com.daltevex.selection;

/**
 * Selection of items that can be changed and listened to. Items compare with equals.
 */
public interface MutableSelection<T> {

    /**
     * Makes the given item the whole selection; null clears it.
     */
    void setSelected(T item);

    boolean isSelected(T item);

    /**
     * Returns true while something is selected.
     */
    boolean isActive();

    void clearSelection();

    void addSelectionListener(SelectionListener<T> listener);

    void removeSelectionListener(SelectionListener<T> listener);
}
