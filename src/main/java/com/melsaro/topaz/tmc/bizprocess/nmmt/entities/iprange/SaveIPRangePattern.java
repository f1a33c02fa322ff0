/*
 * Binds the generic save helper to IP ranges by forwarding its hooks to IPRangePattern's shared
 * property set, column map and IP_RANGES table. It is what IPRange.getSavePattern fills, and
 * unlike the update variant it also exposes the known property names and a membership test.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.SaveEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pattern used to save IPRange into Dao. All DAO actions will be based on mappings in the pattern
 */                 
public class SaveIPRangePattern extends SaveEntityPatternHelper
{
    public SaveIPRangePattern()
    {
        super();
    }
    protected SaveIPRangePattern(SaveIPRangePattern p)
    {
        super(p);
    }
    public Object clone()
    {
        return new SaveIPRangePattern(this);
    }
    protected HashSet getKnownProperties()
    {
        return IPRangePattern.getKnownProperties();
    }
    public Enumeration tables()
    {
        return IPRangePattern.tables();
    }
    protected Hashtable getProp2ColsMap()
    {
        return IPRangePattern.getProp2ColsMap();
    }
    protected Table getEntityTable()
    {
        return IPRangePattern.iprTbl;
    }
    public Enumeration knownProperties()
    {
        // Order follows the HashSet iterator and is not fixed.
        return IPRangePattern.knowProperties();
    }
    public boolean isKnownProperty(Object prop)
    {
        // A null prop gives false without touching the set; otherwise membership uses equals, so
        // "NAME" matches but "Name" does not.
        return null != prop ? IPRangePattern.getKnownProperties().contains(prop) : false;
    }
}
