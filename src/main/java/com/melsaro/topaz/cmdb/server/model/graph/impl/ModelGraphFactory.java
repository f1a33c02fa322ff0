/*
 * Creates each new, empty graph as the package-private implementation behind the ModelGraph
 * interface.
 */
package com.melsaro.topaz.cmdb.server.model.graph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.ModelGraph;

public class ModelGraphFactory {

    public static ModelGraph createModelGraph() {
        return new ModelGraphExtImpl();
    }
}
