package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * A filter of model objects used by a DfsSelector, composed of added filters.
 */
public interface DfsNodeFilter {
    /**
     * Runs this filter on the ModelObject. Only the filters that were added to this instance
     * using addFilter() will be considered.
     *
     * @param object to run the filters on
     * @return true if the object passed <code>all</code> the filters
     */
    boolean filter(ModelObject object);

    /**
     * Adds a filter to the pool of filters that this DfsNodeFilter will use.
     *
     * @param filter to add
     */
    void addFilter(CmdbFilter filter);
}
