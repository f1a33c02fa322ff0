/*
 * Binds the generic save helper to the host entity: each overridden hook forwards to a static
 * member of HostPattern, so the known properties, property-to-column map, table list and target
 * table all come from that one class. clone goes through the protected copy constructor, which
 * hands the source pattern to the helper's own copy constructor.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.SaveEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pattern used to save Host into Dao. All DAO actions will be based on DB mappings included in this patterns
 */                 
public class SaveHostPattern extends SaveEntityPatternHelper
{
    public SaveHostPattern()
    {
        super();
    }
    protected SaveHostPattern(SaveHostPattern p)
    {
        super(p);
    }
    /**
     * Builds the copy with the copy constructor instead of Object.clone, so the result is always a
     * SaveHostPattern.
     */
    public Object clone()
    {
        return new SaveHostPattern(this);
    }
    protected HashSet getKnownProperties()
    {
        return HostPattern.getKnownProperties();
    }
    public Enumeration tables()
    {
        return HostPattern.tables();
    }
    protected Hashtable getProp2ColsMap()
    {
        return HostPattern.getProp2ColsMap();
    }
    public Enumeration knownProperties()
    {
        return HostPattern.knownProperties();
    }
    public boolean isKnownProperty(Object prop)
    {
        return HostPattern.isKnownProperty(prop);
    }
    protected Table getEntityTable()
    {
        // Returns the HostPattern.hostsTbl reference itself, the table the helper saves into.
        return HostPattern.hostsTbl;
    }
}
