package com.daltevex.soom.lens.zoom.selection;

import java.util.EventListener;

/**
 * Hears that a zoom configuration was selected, or that the selected one changed.
 */
public interface ZoomSelectionListener extends EventListener {

    void configurationSelected(ZoomSelectionEvent event);

    void configurationChanged(ZoomSelectionEvent event);
}
