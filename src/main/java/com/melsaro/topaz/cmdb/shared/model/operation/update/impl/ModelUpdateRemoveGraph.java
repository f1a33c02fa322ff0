/*
 * Gives the remove-graph operation a second class name; it adds no behaviour and passes the graph
 * straight to the inherited constructor.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.remove.ModelUpdateRemoveGraphIfExists;

public class ModelUpdateRemoveGraph extends ModelUpdateRemoveGraphIfExists
{
    /**
     * Create an instance
     *
     * @param graph the graph object
     */
    public ModelUpdateRemoveGraph(CmdbGraph graph) {
        super(graph);
    }
}
