package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

/**
 * Data model whose rows follow a layer's geometries, each related to a primary data row.
 */
public interface RelationModel extends DataModel {

    /**
     * The primary row of the given geometry, or -1 when it has none.
     */
    int getPrimaryRow(int geometryIndex);

    int getPrimaryRowCount();
}
