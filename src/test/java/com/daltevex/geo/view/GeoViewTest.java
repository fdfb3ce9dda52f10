/*
 * Tests how GeoView draws SimpleGeoModel tables of JTS geometries: outlines, selection and probe
 * colours, colouring by a numeric column or a colormap, labels, immediate and animated zoom,
 * alignment and aspect on resize, several models with one interactive, and vertex thinning by
 * setResolution. The helpers build the three-square model and a white 200x200 view. They then
 * check fixed screen points: assertRow samples each square's top edge and middle, and count and
 * inked tally a 50x50 block inside a square.
 */
package com.daltevex.geo.view;

import static org.junit.Assert.*;

import com.daltevex.geo.model.SimpleGeoModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import org.junit.Test;

public class GeoViewTest {

    public static Polygon square(double x, double y, double s) {
        // Envelope takes minX, maxX, minY, maxY. A non-empty envelope gives a Polygon, hence the
        // cast.
        return (Polygon) new GeometryFactory().toGeometry(new Envelope(x, x + s, y, y + s));
    }

    /**
     * Rows A, B, C: squares 60 wide at x 0, 70, 140, y 0..60, values 1, null, 3. A is a
     * MultiPolygon whose first part is a small square at x 62..68, y 0..6.
     */
    public static SimpleGeoModel model() {
        DefaultTableModel t = new DefaultTableModel(new Object[]{"geom", "name", "value"}, 0) {
            public Class<?> getColumnClass(int c) {
                // Only column 0 reports Geometry; every other column, the numeric one included,
                // reports Object.
                return c == 0 ? Geometry.class : Object.class;
            }
        };
        // A's small first part lies in the gap between A and B, away from the pixels the helpers
        // sample.
        t.addRow(new Object[]{new GeometryFactory().createMultiPolygon(new Polygon[]{square(62, 0, 6), square(0, 0, 60)}), "A", 1.0});
        t.addRow(new Object[]{square(70, 0, 60), "B", null});
        t.addRow(new Object[]{square(140, 0, 60), "C", 3.0});
        return new SimpleGeoModel(t);
    }

    public static void flush() throws Exception {
        // An empty invokeAndWait waits until all earlier events on the event dispatch thread have
        // run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** On this 200x200 view y runs -70..130: the squares lie at screen x 0..60, 70..130, 140..200, y 70..130. */
    public static GeoView view(SimpleGeoModel m) throws Exception {
        GeoView v = sized();
        v.setModel(m);
        return v;
    }

    static GeoView sized() throws Exception {
        GeoView v = new GeoView(new RenderingHintsModel());
        v.setBackground(Color.white);
        v.setSize(200, 200);
        flush();
        return v;
    }

    /** Screen point of a world point. */
    public static Point at(GeoView v, double x, double y) {
        Point p = new Point();
        // Point.setLocation with a Point2D rounds to the nearest integer pixel.
        p.setLocation(v.modelToView(x, y));
        return p;
    }

    static BufferedImage paint(GeoView v) {
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setClip(0, 0, 200, 200);
        v.paint(g);
        g.dispose();
        return img;
    }

    /** Top edge of row i, then its inside. */
    static void assertRow(BufferedImage img, int i, int edge, int inside) {
        // Columns 30, 100 and 170 are the centres of the three squares. Row 70 is their top edge,
        // and row 100 lies inside them.
        assertEquals("edge " + i, edge, img.getRGB(30 + 70 * i, 70) & 0xffffff);
        assertEquals("inside " + i, inside, img.getRGB(30 + 70 * i, 100) & 0xffffff);
    }

    /** Pixels other than the background inside row i. */
    static int inked(BufferedImage img, int i, int background) {
        // 2500 is the 50x50 block that count scans.
        return 2500 - count(img, i, background);
    }

    /** Pixels of the given colour inside row i. */
    static int count(BufferedImage img, int i, int rgb) {
        int n = 0;
        for (int x = 75; x < 125; x++)
            for (int y = 75; y < 125; y++)
                n += (img.getRGB(x + 70 * i - 70, y) & 0xffffff) == rgb ? 1 : 0;
        return n;
    }

    @Test
    public void paintsOutlinesSelectionAndProbeWithoutLabels() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        m.getSelection().setSelected(m.getRow(0));
        m.getProbing().setSelected(m.getRow(2));
        BufferedImage img = paint(v);
        // Selected A gets a red edge and a dark red fill. Plain B has a grey outline and no fill.
        // Probed C has an orange outline and no fill.
        assertRow(img, 0, 0xff0000, 0x7f0000);
        assertRow(img, 1, 0x808080, 0xffffff);
        assertRow(img, 2, 0xff6600, 0xffffff);
    }

    @Test
    public void coloursByNumericColumnFromMinBlueToMaxYellow() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        m.getColorColumn().setSelected(m.getColumn(2));
        BufferedImage img = paint(v);
        // A, with the minimum 1, is outlined blue and C, with the maximum 3, yellow. B's null
        // value leaves it undrawn, so its edge stays white.
        assertRow(img, 0, 0x0000ff, 0xffffff);
        assertRow(img, 1, 0xffffff, 0xffffff);
        assertRow(img, 2, 0xffff00, 0xffffff);
        SimpleGeoRenderer r = new SimpleGeoRenderer();
        // With fill on, the insides take the outline colour too.
        r.fill = true;
        v.setRenderer(m, r);
        img = paint(v);
        assertRow(img, 0, 0x0000ff, 0x0000ff);
        assertRow(img, 2, 0xffff00, 0xffff00);
    }

    @Test
    public void coloursByColorMapWithHalfTransparentFill() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        m.setColormap(m.getColumn(1), value -> new com.daltevex.colormap.Color("A".equals(value) ? Color.green : Color.magenta));
        m.getColorColumn().setSelected(m.getColumn(1));
        SimpleGeoRenderer r = new SimpleGeoRenderer();
        r.fill = true;
        v.setRenderer(m, r);
        BufferedImage img = paint(v);
        // The fill is half transparent over white: 0x00 blends halfway to 0xff as 0x7f, so green
        // gives 0x7fff7f and magenta gives 0xff7fff.
        assertRow(img, 0, 0x00ff00, 0x7fff7f);
        assertRow(img, 1, 0xff00ff, 0xff7fff);
    }

    @Test
    public void drawsLabelsInsideTheirShapes() throws Exception {
        SimpleGeoModel m = model();
        GeoView v = view(m);
        // No label column is chosen yet, so every block stays white.
        assertEquals(0, inked(paint(v), 0, 0xffffff));
        m.getLabelColumn().setSelected(m.getColumn(1));
        m.getSelection().setSelected(m.getRow(1));
        m.getProbing().setSelected(m.getRow(2));
        BufferedImage img = paint(v);
        assertTrue(inked(img, 0, 0xffffff) > 50);
        // B is selected, so its block is counted against its dark red fill. Its label draws in
        // red, as checked below.
        assertTrue(inked(img, 1, 0x7f0000) > 50);
        assertTrue(inked(img, 2, 0xffffff) > 50);
        // Selected and probed labels take their own colours.
        assertTrue(count(img, 1, 0xff0000) > 50);
        assertTrue(count(img, 2, 0xc16600) > 50);
    }

    @Test
    public void zoomSetsBothRangesOrAnimatesToThem() throws Exception {
        GeoView v = view(model());
        MBoundedRangeModel x = v.getXRangeModel(), y = v.getYRangeModel();
        // Without animation both ranges take the new window at once.
        v.zoom(false, 0, 100, 0, 100);
        assertArrayEquals(new double[]{0, 100, 0, 100}, new double[]{x.getValue(), x.getExtent(), y.getValue(), y.getExtent()}, 1e-9);
        v.zoom(true, 0, 50, 0, 50);
        // Right after an animated zoom, the extent has only begun to shrink from 100 toward 50.
        assertTrue(x.getExtent() > 75);
        // Waits up to 100 x 50 ms until both extents reach 50, flushing the event queue each time,
        // then checks the exact final window.
        for (int i = 0; i < 100 && x.getExtent() + y.getExtent() > 100; i++) {
            Thread.sleep(50);
            flush();
        }
        assertArrayEquals(new double[]{0, 50, 0, 50}, new double[]{x.getValue(), x.getExtent(), y.getValue(), y.getExtent()}, 1e-9);
    }

    @Test
    public void alignsWideModelsAndKeepsSquaresSquareOnResize() throws Exception {
        GeoView v = sized();
        // With alignment 0 the 60-high model sits at the top of a 200-high y range, so all 140
        // spare units go below: y runs -140..60. By default they are split 70 and 70.
        v.setVerticalAlignment(0);
        v.setModel(model());
        MBoundedRangeModel y = v.getYRangeModel();
        assertArrayEquals(new double[]{-140, 60, -140, 200}, new double[]{y.getMinimum(), y.getMaximum(), y.getValue(), y.getExtent()}, 1e-9);

        SimpleGeoModel m = model();
        v = new GeoView(new RenderingHintsModel());
        v.setModel(m);
        // On a 200x100 view the scale stays 1 pixel per unit and the 40 spare pixels split evenly,
        // so B lands at (70, 20) as an undistorted 60x60 square.
        v.setSize(200, 100);
        flush();
        Rectangle r = v.getShape(m, 1).getBounds();
        assertEquals(new Rectangle(70, 20, 60, 60), r);
    }

    @Test
    public void onlyTheFirstModelIsInteractiveUntilRemoved() throws Exception {
        SimpleGeoModel a = model();
        // A second table whose row 0 is a square at x 0..60, y 70..130, above A.
        DefaultTableModel t = (DefaultTableModel) model().getTableModel();
        t.setValueAt(square(0, 70, 60), 0, 0);
        GeoView v = view(a);
        v.addModel(new SimpleGeoModel(t));
        // Both models together span y 0..130. On 200 pixels the 70 spare units split evenly, so
        // the maximum is 130 + 35 = 165.
        assertEquals(165, v.getYRangeModel().getMaximum(), 1e-9);
        // pa is world (100,30), inside B of both models. pb is world (30,100), inside only the
        // second model's moved square, and getRow answers only for a.
        Point pa = at(v, 100, 30), pb = at(v, 30, 100);
        assertEquals(a.getRow(1), v.getRow(pa));
        assertNull(v.getRow(pb));
        v.removeModel(a);
        // Even after a is removed, getRow does not start answering for the second model. Painting
        // the remaining model is then run as well.
        assertNull(v.getRow(pa));
        paint(v);

        int[] repaints = {0};
        // repaint is overridden to count calls.
        v = new GeoView(new RenderingHintsModel()) {
            public void repaint() {
                repaints[0]++;
            }
        };
        v.setModel(a);
        v.removeModels();
        // The count is reset because adding and removing the model may repaint on their own.
        repaints[0] = 0;
        a.getSelection().setSelected(a.getRow(0));
        assertEquals("a removed model still repaints the view", 0, repaints[0]);
    }

    @Test
    public void setResolutionDropsCloseVertices() throws Exception {
        GeoView v = view(model());
        Coordinate[] ring = new Coordinate[201];
        for (int i = 0; i < 200; i++)
            ring[i] = new Coordinate(100 + 50 * Math.cos(i * Math.PI / 100), 30 + 50 * Math.sin(i * Math.PI / 100));
        ring[200] = ring[0];
        Geometry circle = new GeometryFactory().createPolygon(ring);
        int before = segments(v.getShape(circle));
        v.setResolution(10);
        // A resolution of 10 must drop more than half of the path segments.
        assertTrue(segments(v.getShape(circle)) < before / 2);
    }

    static int segments(java.awt.Shape shape) {
        int n = 0;
        // Counts every path segment, including moveto and close.
        for (PathIterator i = shape.getPathIterator(null); !i.isDone(); i.next())
            n++;
        return n;
    }
}
