/*
 * Stores groups by id in one static HashMap, so every instance reads and writes the same map.
 * setGroups replaces that map for all instances at once.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.group.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroup;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroups;

import java.util.HashMap;

public class PatternGroupsImpl implements PatternGroups
{
    protected static HashMap _groups = new HashMap();

    /**
     * Returns null for an id never set. With PatternGroupIdImpl keys, ids with the same number
     * share one entry through its equals and hashCode.
     */
    public PatternGroup getGroup(PatternGroupId id)
    {
        return (PatternGroup) getGroups().get(id);

    }

    public void setGroup(PatternGroupId key, PatternGroup group)
    {
        getGroups().put(key, group);
    }

    protected HashMap getGroups()
    {
        return _groups;
    }

    protected void setGroups(HashMap groups)
    {
        _groups = groups;
    }
}
