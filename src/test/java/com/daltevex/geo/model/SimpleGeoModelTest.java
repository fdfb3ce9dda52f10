/*
 * Tests SimpleGeoModel on the table from GeoViewTest.model(). apply must move coordinates, rebuild
 * the bounds and notify each listener once per call, and getColorRangeModel must give a range only
 * for a column of numbers.
 */
package com.daltevex.geo.model;

import static com.daltevex.geo.view.GeoViewTest.model;
import static org.junit.Assert.*;

import com.daltevex.util.range.MBoundedRangeModel;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

public class SimpleGeoModelTest {

    @Test
    public void applyMovesGeometriesRebuildsBoundsAndTellsListeners() {
        SimpleGeoModel m = model();
        AtomicInteger told = new AtomicInteger();
        m.addListener(told::incrementAndGet);
        m.apply(c -> c.x += 10);
        // The three squares span x 0..200 and y 0..60, so moving x by 10 gives (10, 0, 200, 60).
        assertEquals(new Rectangle2D.Double(10, 0, 200, 60), m.getBounds());
        assertEquals(1, told.get());
        m.apply(0, c -> c.y -= 5);
        assertEquals(new Rectangle2D.Double(10, -5, 200, 60), m.getBounds());
        // The listener count rises by one per apply call, not per geometry.
        assertEquals(2, told.get());
    }

    @Test
    public void colorRangeSpansTheNumbersOnly() {
        SimpleGeoModel m = model();
        // Column 1 holds names, so it has no colour range.
        assertNull(m.getColorRangeModel(m.getColumn(1)));
        MBoundedRangeModel r = m.getColorRangeModel(m.getColumn(2));
        // The values 1, null and 3 give minimum 1 and maximum 3. The null is skipped, and the
        // window covers the whole range: value 1, extent 2.
        assertArrayEquals(new double[]{1, 2, 1, 3}, new double[]{r.getValue(), r.getExtent(), r.getMinimum(), r.getMaximum()}, 0);
    }
}
