/*
 * Checks layer models in this package. A polygon layer from LayerViewTest.layer() must keep its
 * name, geometries, bounds and table through Java serialization. DataModelLayerModel must turn
 * latitude and longitude columns into point geometries. SimplePolygon's signed area, crossing test
 * and cached values are checked last.
 */
package com.daltevex.geo.map;

import static com.daltevex.geo.map.LayerViewTest.poly;
import static org.junit.Assert.*;

import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.row.SimpleRowModel;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;

public class LayerModelTest {

    @Test
    public void layerSurvivesSerialization() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Try-with-resources closes the object stream, which flushes its buffered bytes into b
        // before toByteArray is read below.
        try (ObjectOutputStream o = new ObjectOutputStream(b)) {
            o.writeObject(LayerViewTest.layer());
        }
        LayerModel<Polygon> l = (LayerModel<Polygon>) new ObjectInputStream(
                new ByteArrayInputStream(b.toByteArray())).readObject();
        DataModel d = l.getDataModel();
        assertEquals("t", l.getName());
        assertEquals(3, l.getGeometryCount());
        // Geometry 2 is square C, built from corner (20,0); its third vertex is (x+10, y+10) =
        // (30,10), so its y is 10.
        assertEquals(10, l.getGeometry(2).getPoint(2).getY(), 0);
        // The squares together cover x 0..30 and y 0..30, so the bounds are 30 by 30 from the
        // origin.
        assertEquals(new Rectangle2D.Double(0, 0, 30, 30), l.getBounds());
        assertEquals(3, d.getRowCount());
        assertArrayEquals(new Object[]{"B", 2}, LayerFactoryTest.row(d, 1));
        // Row 2 is C, whose Value was built as null, so column 1 reports no value there.
        assertFalse(d.isAvailable(2, 1));
        assertEquals(Integer.class, d.getColumnClass(1));
    }

    @Test
    public void pointLayerFromLatitudeAndLongitude() {
        RowMajorDataModel d = new RowMajorDataModel();
        for (Double[] r : new Double[][]{{null, 8.0}, {46.5, 7.25}, {47.0, 9.5}}) {
            d.addRowModel(new SimpleRowModel(r, new Class[]{Double.class, Double.class}, new String[]{"lat", "lon"}));
        }
        DataModelLayerModel l = new DataModelLayerModel(d, 0, 1);
        assertEquals(3, l.getGeometryCount());
        // Row 0 has no latitude, so it gets no point, yet it still counts among the three
        // geometries.
        assertNull(l.getGeometry(0));
        // Longitude 7.25 becomes x 725000 and latitude 46.5 becomes y 4650000, so both are scaled
        // by 100000, with longitude on the x axis.
        assertEquals(725000, l.getGeometry(1).getX(), 0);
        assertEquals(4650000, l.getGeometry(1).getY(), 0);
        // Only rows 1 and 2 have points. x runs 725000..950000 (width 225000) and y runs
        // 4650000..4700000 (height 50000), so the null geometry of row 0 adds nothing to the
        // bounds.
        assertEquals(new Rectangle2D.Double(725000, 4650000, 225000, 50000), l.getBounds());
    }

    @Test
    public void polygonAreaAndCrossing() {
        // The area is signed by winding. The order (0,0),(1,0),(1,1),(0,1) gives -1, and the
        // reverse turn at the next line gives +1.
        assertEquals(-1, poly(0, 0, 1, 0, 1, 1, 0, 1).getArea(), 0);
        assertEquals(1, poly(0, 1, 1, 1, 1, 0, 0, 0).getArea(), 0);
        // A U shape: the 3x3 square less the notch x 1..2, y 1..3, which has area 2, so 9 - 2 = 7,
        // negative for this winding.
        SimplePolygon u = poly(0, 0, 3, 0, 3, 3, 2, 3, 2, 1, 1, 1, 1, 3, 0, 3);
        assertEquals(-7, u.getArea(), 0);
        // The points (0.5,2) and (2.5,2) lie in the arms, (1.5,2) lies in the notch, (1.5,0.5)
        // lies in the base and (4,1) lies outside.
        assertTrue(u.isCrossing(0.5, 2));
        assertFalse(u.isCrossing(1.5, 2));
        assertTrue(u.isCrossing(2.5, 2));
        assertTrue(u.isCrossing(1.5, 0.5));
        assertFalse(u.isCrossing(4, 1));
        // addPoint clears the cached area and bounds
        SimplePolygon t = poly(0, 0, 1, 0, 1, 1);
        // The triangle is half of the unit square, so its area is -0.5 with the same winding as
        // the square above.
        assertEquals(-0.5, t.getArea(), 0);
        assertEquals(1, t.getBounds().getHeight(), 0);
        t.addPoint(new SimplePoint(0, 2));
        // After adding (0,2), the quad (0,0),(1,0),(1,1),(0,2) has area 1.5 and height 2.
        assertEquals(-1.5, t.getArea(), 0);
        assertEquals(2, t.getBounds().getHeight(), 0);
    }
}
