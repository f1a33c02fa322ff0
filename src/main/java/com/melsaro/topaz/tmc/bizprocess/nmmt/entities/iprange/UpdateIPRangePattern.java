/*
 * Binds the generic update helper to IP ranges: known properties, the column map, the table list
 * and the target table all come from IPRangePattern. IPRange.getUpdatePattern sets new values and
 * an ID condition on it by property name, and clone builds a new UpdateIPRangePattern through the
 * copy constructor.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.iprange;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.UpdateEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pattern used to update IPRange in Dao. All DAO actions will be based on the mappings in the pattern
 */                 
public class UpdateIPRangePattern extends UpdateEntityPatternHelper
{
    public UpdateIPRangePattern()
    {
        super();
    }
    protected UpdateIPRangePattern(UpdateIPRangePattern p)
    {
        super(p);
    }
    public Object clone()
    {
        return new UpdateIPRangePattern(this);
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
        // The same IP_RANGES table the save pattern writes to.
        return IPRangePattern.iprTbl;
    }
}
