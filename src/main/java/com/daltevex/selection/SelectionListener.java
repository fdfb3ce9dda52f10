package com.daltevex.selection;

import java.util.EventListener;

/**
 * Listener told whenever a selection changes.
 */
public interface SelectionListener<T> extends EventListener {

    void selectionChanged(SelectionEvent<T> event);
}
