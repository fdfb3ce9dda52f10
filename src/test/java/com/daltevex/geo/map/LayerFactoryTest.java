/*
 * Loads map layers from shapefile, gen and txt fixtures and checks names, geometry counts, point
 * coordinates and attribute tables. It also checks how a missing file or a malformed coordinate
 * list fails the load.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.data.DataModel;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.NoSuchElementException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LayerFactoryTest {

    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copies one row's values in column order, so whole rows can be compared with
     * assertArrayEquals.
     */
    static Object[] row(DataModel d, int r) {
        Object[] o = new Object[d.getColumnCount()];
        for (int c = 0; c < o.length; c++) {
            o[c] = d.getValueAt(r, c);
        }
        return o;
    }

    @Test
    public void loadsShapefilePolygonsAndLines() {
        // regions.shp ends with a record whose shape is null: it adds no geometry.
        LayerModel<Polygon> l = LayerFactory.loadShpMap(new File("src/test/resources/shp/regions.shp"));
        DataModel d = l.getDataModel();
        // The layer is named after the file, less its .shp suffix.
        assertEquals("regions", l.getName());
        assertEquals(4, l.getGeometryCount());
        assertEquals(3, d.getColumnCount());
        // Names and classes sit in one array, so a single assertion checks both the column names
        // and their types.
        assertArrayEquals(new Object[]{"NAME", "POP", "DENSITY", String.class, Integer.class, Double.class},
                new Object[]{d.getColumnName(0), d.getColumnName(1), d.getColumnName(2),
                        d.getColumnClass(0), d.getColumnClass(1), d.getColumnClass(2)});
        // assertArrayEquals compares with equals, so the boxed Integer and Double here must match
        // the column classes exactly.
        assertArrayEquals(new Object[]{"Isles", 4300, 9.75}, row(d, 2));
        // Rows 2 and 3 hold equal attribute values.
        assertArrayEquals(row(d, 2), row(d, 3));
        // A delta of 0 requires the coordinates to be read exactly.
        assertEquals(620000, l.getGeometry(0).getPoint(1).getX(), 0);
        assertEquals(4695000, l.getGeometry(0).getPoint(1).getY(), 0);

        LayerModel<Polygon> r = LayerFactory.loadShpMap(new File("src/test/resources/shp/rivers.shp"));
        assertEquals(2, r.getGeometryCount());
        assertEquals("Rhone", r.getDataModel().getValueAt(1, 0));
        assertEquals(3, r.getGeometry(1).getPointCount());
        assertEquals(4690000, r.getGeometry(0).getPoint(0).getY(), 0);
    }

    @Test
    public void unreadableShapefileOrGenMapFailsTheLoad() {
        // Files under the empty temporary root do not exist, and both loaders report that as an
        // UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> LayerFactory.loadShpMap(new File(tmp.getRoot(), "missing.shp")));
        assertThrows(UncheckedIOException.class, () -> LayerFactory.loadGenMap(new File(tmp.getRoot(), "missing.gen")));
    }

    @Test
    public void loadsGenMap() {
        LayerModel<Polygon> l = LayerFactory.loadGenMap(new File("src/test/resources/maps/regions.gen"));
        assertEquals("regions", l.getName());
        assertEquals(2, l.getGeometryCount());
        assertEquals(4, l.getGeometry(0).getPointCount());
        assertEquals(3, l.getGeometry(1).getPointCount());
        assertEquals(3, l.getGeometry(0).getPoint(2).getY(), 0);
        assertEquals("Id", l.getDataModel().getColumnName(0));
        assertEquals("South", l.getDataModel().getValueAt(1, 0));
    }

    @Test
    public void loadsTxtMapRegionsBordersAndHoles() {
        LayerModel<Polygon> l = LayerFactory.loadTxtMap(new File("src/test/resources/maps/regions.txt"));
        DataModel d = l.getDataModel();
        assertEquals(3, l.getGeometryCount());
        assertArrayEquals(new Object[]{"Edge", "border", 3}, row(d, 2));
        // Row 1 has no value in its third column, which is typed Integer.
        assertFalse(d.isAvailable(1, 2));
        assertEquals(Integer.class, d.getColumnClass(2));
        assertEquals(String.class, d.getColumnClass(0));
        // The Coordinates column is used for the geometry and is absent from the data model.
        assertEquals(-1, d.getColumnIndex("Coordinates"));
        assertEquals(3, l.getGeometry(0).getPoint(2).getY(), 0);
    }

    @Test
    public void txtCoordinatePairMissingValueNamesTheCoordinates() throws Exception {
        File f = tmp.newFile("bad.txt");
        // A header line with Name, Type and Coordinates is followed by one row whose second
        // coordinate pair lacks its second value.
        Files.writeString(f.toPath(), "Name\tType\tCoordinates\nX\tregion\t0,0;1\n");
        try {
            LayerFactory.loadTxtMap(f);
            // Reached only if the load wrongly succeeds.
            fail();
        } catch (NoSuchElementException e) {
            // The exception message is the whole coordinate string of the row.
            assertEquals("0,0;1", e.getMessage());
        }
    }
}
