/*
 * Keeps one named layer: an ordered list of geometries, the rectangle enclosing all of them, and a
 * data model whose rows pair with the geometries. addGeometry grows the bounds. While the data
 * model is still row-major, it also appends the matching row model. pack and writeExternal both
 * replace the data model with a SimpleDataModel built from the current one, and after that, row
 * models passed to addGeometry are not stored. Serialization writes a marker int, the name, the
 * geometry count, each geometry and the packed data model, and readExternal reads them back in
 * that order.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataModel;
import com.daltevex.data.RowMajorDataModel;
import com.daltevex.data.SimpleDataModel;
import com.daltevex.data.row.RowModel;

import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SimpleLayerModel<G extends Geometry> implements LayerModel<G>, Externalizable {

    private static final long serialVersionUID = 3420491172402523865L;

    private String name;
    private List<G> geometries;
    private Rectangle2D bounds;
    private DataModel dataModel;

    /**
     * Leaves every field null until readExternal fills them; Externalizable needs a public
     * no-argument constructor to create the instance before reading.
     */
    public SimpleLayerModel() {
    }

    public SimpleLayerModel(String name) {
        this.name = name;
        this.geometries = new ArrayList<G>();
        this.dataModel = new RowMajorDataModel();
        this.bounds = null;
    }

    public void addGeometry(G geometry, RowModel rowModel) {
        // Bounds stay null until the first geometry arrives. That geometry's rectangle is copied
        // so later add calls grow a rectangle owned by this model rather than the one the geometry
        // returned.
        if (bounds == null) {
            Rectangle2D r = geometry.getBounds();
            bounds = new Rectangle2D.Double(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
        } else {
            bounds.add(geometry.getBounds());
        }
        geometries.add(geometry);

        // A null rowModel adds a geometry with no row, as readExternal does, since the data model
        // is read separately.
        if (dataModel instanceof RowMajorDataModel && rowModel != null) {
            ((RowMajorDataModel) dataModel).addRowModel(rowModel);
        }
    }

    public String getName() {
        return name;
    }

    public Rectangle2D getBounds() {
        return bounds;
    }

    public Iterable<G> getGeometries() {
        return geometries;
    }

    public G getGeometry(int geometryIndex) {
        return geometries.get(geometryIndex);
    }

    public int getGeometryCount() {
        return geometries.size();
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public void pack() {
        dataModel = new SimpleDataModel(dataModel);
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);
        out.writeUTF(name);

        out.writeInt(geometries.size());
        for (Geometry g : geometries) {
            out.writeObject(g);
        }

        // Writing packs the data model in place, so a later addGeometry on this model no longer
        // records row models.
        if (!(dataModel instanceof SimpleDataModel)) {
            dataModel = new SimpleDataModel(dataModel);
        }
        out.writeObject(dataModel);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int magic = in.readInt();
        if (magic == 10000) {
            name = in.readUTF();
            int geometryCount = in.readInt();
            geometries = new ArrayList<G> (geometryCount);
            for (int i = 0; i < geometryCount; i++) {
                // Going through addGeometry rebuilds the bounds, which are never written; the cast
                // to G is unchecked.
                addGeometry((G)in.readObject(), null);
            }

            dataModel = (DataModel) in.readObject();
        }
    }
}
