package com.daltevex.soom.lens.zoom.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selected zoom configuration. Every selection is announced, even of the same
 * configuration again, so a view whose lens has since moved animates back to it.
 */
public class ZoomSelectionModel {

    private ZoomConfiguration selectedConfiguration;

    private final List<ZoomSelectionListener> listeners = new ArrayList<ZoomSelectionListener>();

    public void addZoomSelectionListener(ZoomSelectionListener listener) {
        listeners.add(listener);
    }

    public ZoomConfiguration getSelectedConfiguration() {
        return selectedConfiguration;
    }

    public void setSelectedConfiguration(ZoomConfiguration configuration) {
        selectedConfiguration = configuration;
        ZoomSelectionEvent event = new ZoomSelectionEvent(this);
        for (ZoomSelectionListener listener : new ArrayList<ZoomSelectionListener>(listeners)) {
            listener.configurationSelected(event);
        }
    }
}
