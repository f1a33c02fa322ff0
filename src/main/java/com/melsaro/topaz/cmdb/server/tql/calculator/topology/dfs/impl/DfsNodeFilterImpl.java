/*
 * Combines a selector's filters as a logical AND: an object passes only if every filter accepts
 * it, and checking stops at the first rejection. ID and type filters are placed ahead of all
 * others.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.DfsNodeFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorIDFilter;
import com.melsaro.topaz.cmdb.server.tql.calculator.topology.dfs.filter.impl.SelectorTypeFilter;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DfsNodeFilterImpl implements DfsNodeFilter
{
    /**
     * Created on the first addFilter; null means no filter has been added yet.
     */
    private List _filters;

    public boolean filter(ModelObject object)
    {
        // With no filters every object is accepted.
        if (getFilters() == null) return true;

        Iterator iter = getFilters().iterator();

        while (iter.hasNext())
        {
            CmdbFilter filter = (CmdbFilter) iter.next();
            if (!filter.filter(object))
            {
                return false;
            }
        }

        return true;
    }

    public void addFilter(CmdbFilter filter)
    {
        if (filter == null)
        {
            throw new IllegalArgumentException("Filter was null.");
        }

        if (getFilters() == null)
        {
            setFilters(new ArrayList());
        }

        if ((filter instanceof SelectorIDFilter) ||
                (filter instanceof SelectorTypeFilter))
        {
            // ID and type filters are put at the front of the list.
            getFilters().add(0, filter);
        }
        else
        {
            getFilters().add(filter);
        }
    }

    private List getFilters()
    {
        return _filters;
    }

    private void setFilters(List filters)
    {
        _filters = filters;
    }
}
