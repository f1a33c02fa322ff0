/*
 * Exposes the add-or-ignore graph update under another class name; the constructor hands the graph
 * straight to the parent, and nothing is overridden.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl;

import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.graph.add.ModelUpdateAddOrIgnoreGraph;

/**
 * This is a very simple wrapper over ModelUpdateAddOrIgnoreGraph*/
public class ModelUpdateAddGraph extends ModelUpdateAddOrIgnoreGraph
{
    public ModelUpdateAddGraph(CmdbGraph cmdbGraph)
    {
        super(cmdbGraph);
    }

}
