package com.daltevex.selection.implementation;

import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Selection holding at most one item, the only state setSelected can produce. Listeners hear of
 * real changes only: setting the same item again or clearing an empty selection fires nothing.
 */
public class SimpleSelection<T> implements MutableSelection<T> {

    /**
     * The selected item, null when nothing is selected; read by SimpleSingleSelection.
     */
    T selected;

    // A copy-on-write list lets a listener remove itself while being notified.
    private final List<SelectionListener<T>> listeners = new CopyOnWriteArrayList<>();

    public void setSelected(T item) {
        if (!Objects.equals(selected, item)) {
            selected = item;
            final SelectionEvent<T> event = new SelectionEvent<>(this);
            for (SelectionListener<T> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }

    public boolean isSelected(T item) {
        return selected != null && selected.equals(item);
    }

    public boolean isActive() {
        return selected != null;
    }

    public void clearSelection() {
        setSelected(null);
    }

    public void addSelectionListener(SelectionListener<T> listener) {
        listeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener<T> listener) {
        listeners.remove(listener);
    }
}
