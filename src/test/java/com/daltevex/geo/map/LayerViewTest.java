/*
 * Exercises LayerView on a three-square layer: fitting and painting, hit testing, tooltips, the
 * categorical and numerical polygon renderers, SimpleRelationModel joins and PostScript export.
 * The static helpers build polygons from coordinate pairs, the sample layer, a 120x60 view, an
 * image painted by the view, and column and vector models backed by arrays. Several helpers are
 * reused by other tests in the package. Images are ARGB and start transparent, so a pixel of 0
 * means nothing was drawn there.
 */
package com.daltevex.geo.map;

import static org.junit.Assert.*;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.data.column.ColumnModel;
import com.daltevex.data.matrix.vector.VectorModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.java2d.RenderingHintsModel;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The layer: squares A (0,0)-(10,10) value 1, B (0,20)-(10,30) value 2, C (20,0)-(30,10) no value.
 * Fitted into 120x60 at scale 2, centred 30 px right, y up: the centres of A, B and C land on
 * (40,50), (40,10) and (80,50); (80,10) is off the shapes.
 */
public class LayerViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The arguments are x,y pairs in order. An odd count makes c[i + 1] run past the array.
     */
    static SimplePolygon poly(double... c) {
        List<Point> p = new ArrayList<>();
        for (int i = 0; i < c.length; i += 2) {
            p.add(new SimplePoint(c[i], c[i + 1]));
        }
        return new SimplePolygon(p);
    }

    static SimpleLayerModel<Polygon> layer() {
        SimpleLayerModel<Polygon> l = new SimpleLayerModel<>("t");
        // Each row gives name, value and the lower-left corner of a 10-unit square. C has no
        // value.
        Object[][] rows = {{"A", 1, 0, 0}, {"B", 2, 0, 20}, {"C", null, 20, 0}};
        for (Object[] r : rows) {
            int x = (Integer) r[2], y = (Integer) r[3];
            l.addGeometry(poly(x, y, x + 10, y, x + 10, y + 10, x, y + 10), new SimpleRowModel(
                    new Object[]{r[0], r[1]}, new Class[]{String.class, Integer.class}, new String[]{"Name", "Value"}));
        }
        return l;
    }

    static LayerView view(LayerModel l) {
        LayerView v = LayerFactory.createLayerView(l, new RenderingHintsModel());
        // The size must match the 120x60 image that paint draws into, because the fit in the class
        // comment is to this size.
        v.setSize(120, 60);
        return v;
    }

    static BufferedImage paint(LayerView v) {
        // A fresh TYPE_INT_ARGB image is all zero, so untouched pixels read back as 0.
        BufferedImage i = new BufferedImage(120, 60, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = i.createGraphics();
        v.paint(g);
        g.dispose();
        return i;
    }

    static ColumnModel col(Object... k) {
        return new ColumnModel() {
            public int getRowCount() {
                return k.length;
            }

            public boolean isAvailable(int i) {
                // A null key counts as unavailable; SimpleRelationModel relies on this to skip
                // such rows.
                return k[i] != null;
            }

            public Object getObject(int i) {
                return k[i];
            }
        };
    }

    static VectorModel vec(double... v) {
        return new VectorModel() {
            public boolean isAvailable(int i) {
                // NaN marks a missing number. The renderers then give no colour for that row.
                return !Double.isNaN(v[i]);
            }

            public double getDouble(int i) {
                return v[i];
            }
        };
    }

    static String tip(LayerView v, int x, int y) {
        // The tooltip is read after a synthetic mouse-moved event at (x, y), so the view has to
        // update its tooltip from that event.
        v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
        return v.getToolTipText();
    }

    /** Polygon B has no data row: primary keys C, A; polygon keys A, B, C. */
    static CategoricalPolygonRenderer joined() {
        // Polygon A matches primary row 1 and polygon C matches primary row 0. No data model is
        // given, and none is needed for colouring.
        return new CategoricalPolygonRenderer(new SimpleRelationModel(col("C", "A"), col("A", "B", "C"), null));
    }

    @Test
    public void showsLayerFittedWithYUpAndTooltip() {
        LayerView v = view(layer());
        BufferedImage i = paint(v);
        assertNotEquals(0, i.getRGB(85, 40)); // top outline of C
        // Screen (85,20) is world (27.5,20), which lies between B and C. Screen (10,30) is world x
        // -10, inside the left margin.
        assertEquals(0, i.getRGB(85, 20));
        assertEquals(0, i.getRGB(10, 30));
        SimpleLayerView s = (SimpleLayerView) v;
        // By the fit, screen (40,10) is world (5,25), inside B, so row 1. Screen (80,50) is world
        // (25,5), inside C. Screen (80,10) is world (25,25), which is in no shape, so -1.
        assertEquals(1, s.getRow(40, 10));
        assertEquals(2, s.getRow(80, 50));
        assertEquals(-1, s.getRow(80, 10));
        assertEquals(-1, ((SimpleLayerView) view(new SimpleLayerModel("e"))).getRow(0, 0));
        // Each column becomes a "Name: value" line. C's null Value is left out rather than shown
        // empty.
        assertEquals("<html>Name: B<br>Value: 2<br></html>", tip(v, 40, 10));
        assertEquals("<html>Name: C<br></html>", tip(v, 80, 50));
        assertNull(tip(v, 80, 10));
    }

    @Test
    public void categoricalRendererFillsRelatedPolygonsOnly() {
        LayerView v = view(layer());
        // IdenticalRelationModel relates each polygon to its own data row, so all three squares
        // get a category fill.
        v.setPolygonRenderer(new CategoricalPolygonRenderer(new IdenticalRelationModel(v.getLayerModel().getDataModel())));
        BufferedImage i = paint(v);
        assertEquals(new Color(0, 255, 255).getRGB(), i.getRGB(40, 50));
        assertEquals(new Color(170, 85, 85).getRGB(), i.getRGB(40, 10));
        assertEquals(new Color(85, 170, 85).getRGB(), i.getRGB(80, 50));

        v.setPolygonRenderer(joined());
        i = paint(v);
        assertEquals(new Color(128, 0, 128).getRGB(), i.getRGB(40, 50));
        // Under joined(), polygon B (row 1) has no primary row, so the renderer gives no colour.
        // Its inside stays transparent, while its outline is still drawn at world y 20.
        assertNull(v.getPolygonRenderer().getColor(null, 1, null));
        assertEquals(0, i.getRGB(40, 10));
        assertNotEquals(0, i.getRGB(40, 20)); // outline of B
    }

    @Test
    public void relationSkipsMissingKeysAndTakesFirstMatch() {
        // Primary keys are null, "B", "B" and polygon keys are "B", "X", null. The null primary
        // key is skipped, so polygon 0 finds "B" at row 1, and the later duplicate is ignored. "X"
        // has no match, and the null polygon key matches nothing.
        SimpleRelationModel r = new SimpleRelationModel(col(null, "B", "B"), col("B", "X", null), layer().getDataModel());
        assertEquals(1, r.getPrimaryRow(0));
        assertEquals(-1, r.getPrimaryRow(1));
        assertEquals(-1, r.getPrimaryRow(2));
        // The values are read from the data row of the matched primary row: polygon 0 gives row 1,
        // whose Name is "B". Polygon 1 has no match, so it has no value.
        assertEquals("B", r.getValueAt(0, 0));
        assertFalse(r.isAvailable(1, 0));
    }

    @Test
    public void numericalRendererColoursByValue() {
        LayerView v = view(layer());
        // Values map over 0..10 onto the colormap: A at 0 is blue, B at 10 is yellow. C's NaN gets
        // no colour from getColor, and the view fills it light grey.
        v.setPolygonRenderer(new NumericalPolygonRenderer(vec(0, 10, Double.NaN), new BtyColormapModel(), 0, 10));
        BufferedImage i = paint(v);
        assertEquals(Color.blue.getRGB(), i.getRGB(40, 50));
        assertEquals(Color.yellow.getRGB(), i.getRGB(40, 10));
        assertEquals(Color.lightGray.getRGB(), i.getRGB(80, 50));
    }

    @Test
    public void numericalRendererClampsAndTruncatesIndex() {
        // -5 is clamped to the minimum and 15 to the maximum. 5 lies halfway, and its colour comes
        // from a truncated colormap index, hence (127,127,128).
        NumericalPolygonRenderer r = new NumericalPolygonRenderer(vec(-5, 15, 5, Double.NaN), new BtyColormapModel(), 0, 10);
        assertEquals(Color.blue, r.getColor(null, 0, null));
        assertEquals(Color.yellow, r.getColor(null, 1, null));
        assertEquals(new Color(127, 127, 128), r.getColor(null, 2, null));
        assertNull(r.getColor(null, 3, null));
    }

    String ps(LayerView v) throws Exception {
        File f = tmp.newFile();
        // The export is started directly, with no ActionEvent.
        new PostscriptPrintAction(v, f).actionPerformed(null);
        return Files.readString(f.toPath());
    }

    @Test
    public void exportsColouredPolygonsToPostscript() throws Exception {
        LayerView v = view(layer());
        v.setPolygonRenderer(joined());
        String s = ps(v);
        // Splitting on "newpath" yields one more piece than there are occurrences, so exactly two
        // paths are written. B, which has no colour under joined(), gets no path.
        assertEquals(2, s.split("newpath").length - 1);
        assertTrue(s.contains("newpath\n0.0 90.0 moveto\n")); // wide: fit width, centred
        // 0.5019607843137255 is 128/255, A's purple (128,0,128) written as fractions, and A's fill
        // is done between gsave and the fill.
        assertTrue(s.contains("0.5019607843137255 0.0 0.5019607843137255 setrgbcolor\ngsave\nfill\n"));
        // C's colour (0,255,255) written as fractions.
        assertTrue(s.contains("0.0 1.0 1.0 setrgbcolor"));
        assertTrue(s.contains(" lineto\n"));
        assertTrue(s.endsWith("showpage\n"));

        SimpleLayerModel<Polygon> tall = new SimpleLayerModel<>("h");
        // A row model of null is accepted. The triangle is 10 wide and 30 tall, so height governs
        // the fit.
        tall.addGeometry(poly(0, 0, 10, 0, 10, 30), null);
        assertTrue(ps(view(tall)).contains("newpath\n174.0 0.0 moveto\n")); // fit height, centred
    }
}
