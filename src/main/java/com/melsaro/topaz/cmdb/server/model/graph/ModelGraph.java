package com.melsaro.topaz.cmdb.server.model.graph;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceUpdater;

/**
 * A model topology that can be both walked and changed; objects are held once each and links hang
 * off their two end objects.
 */
public interface ModelGraph extends ModelDataSourceTraverser, ModelDataSourceUpdater {

    /**
     * Returns the total amount of objects in this graph
     *
     * @return the total amount of objects in graph
     */
    int getObjectsAmount();

    /**
     * Returns the total amount of links in this graph
     *
     * @return the total amount of links in graph
     */
    int getLinksAmount();
}
