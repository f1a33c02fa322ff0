package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pattern used to lookup IPRange from DAO. All DAO actions will be based on the mappings in the pattern
 */                 
public class LookupIPRangePattern extends LookupEntityPatternHelper
{
    /**
     * Every mapping comes from IPRangePattern, so lookups use the same columns as saves and
     * updates.
     */
    public LookupIPRangePattern()
    {
        super();
    }
    protected LookupIPRangePattern(LookupIPRangePattern p)
    {
        super(p);
    }
    /**
     * Returns a new instance built by the copy constructor, so the copy stays a
     * LookupIPRangePattern.
     */
    public Object clone()
    {
        return new LookupIPRangePattern(this);
    }
    protected Hashtable getProp2ColsMap()
    {
        return IPRangePattern.getProp2ColsMap();
    }
    protected HashSet getKnownProperties()
    {
        return IPRangePattern.getKnownProperties();
    }
    public Enumeration tables()
    {
        return IPRangePattern.tables();
    }
}
