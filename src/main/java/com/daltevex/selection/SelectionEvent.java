package com.daltevex.selection;

import java.util.EventObject;

/**
 * Event naming the selection that changed; the selection is also the event's source.
 */
public class SelectionEvent<T> extends EventObject {

    private final MutableSelection<T> selection;

    public SelectionEvent(MutableSelection<T> selection) {
        super(selection);
        this.selection = selection;
    }

    public MutableSelection<T> getSelection() {
        return selection;
    }
}
