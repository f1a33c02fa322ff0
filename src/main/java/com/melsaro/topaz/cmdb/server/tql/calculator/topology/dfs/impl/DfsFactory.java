/*
 * Central factory for the DFS implementations. It maps builder type names to the cyclic or linear
 * selectors builder and gives each new selector a fresh node filter. It also creates the
 * neighborhood model and the two kinds of DFS result: one whose clearResult swaps in an empty
 * result, and one that keeps the given result.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.datasource.ModelDataSourceTraverser;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsModel;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsResult;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsSelector;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.SelectorsBuilder;
import com.melsaro.topaz.cmdb.server.tql.result.TqlModifiableResult;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

/**
 * This factory creates dfs objects used for dfs calculation.
 */
public class DfsFactory
{
    /**
     * These two strings are the only values create accepts. The comparison is case-sensitive, and
     * null or any other value throws IllegalArgumentException.
     */
    public static final String CYCLIC_SELECTORS_BUILDER = "cyclic";
    public static final String LINEAR_SELECTORS_BUILDER = "linear";

    public static SelectorsBuilder create(String type)
    {
        if (CYCLIC_SELECTORS_BUILDER.equals(type))
        {
            return new SelectorsCyclicBuilderImpl();
        }

        if (LINEAR_SELECTORS_BUILDER.equals(type))
        {
            return new SelectorsLinearBuilderImpl();
        }

        throw new IllegalArgumentException("Selector builder type is not expected. Type = " + type);
    }

    public static DfsNodeFilter createNodeFilter()
    {
        return new DfsNodeFilterImpl();
    }

    /**
     * Each selector gets its own new node filter, so filters added to one selector never affect
     * another.
     */
    public static DfsSelector createSelector(PatternElementNumber elementId, DfsResult accepted, DfsResult rejected)
    {
        DfsNodeFilter nodeFilter = DfsFactory.createNodeFilter();

        return new DfsSelectorImpl(elementId, accepted, rejected, nodeFilter);
    }

    public static DfsModel createTopologyCalcModel(ModelDataSourceTraverser model, DfsResult rejected,
            CmdbClassModel classModel)
    {
        return new DfsModelImpl(model, rejected, classModel);
    }

    public static DfsResult createDfsResult()
    {
        // clearResult on this result replaces its contents with a new empty result.
        return new DfsResultImpl();
    }

    public static DfsResult createDfsResult(TqlModifiableResult modifiableResult)
    {
        // This result is wrapped in DfsResultNoClear, whose clearResult does nothing, so the
        // caller's result is never replaced.
        return new DfsResultNoClear(modifiableResult);
    }
}
