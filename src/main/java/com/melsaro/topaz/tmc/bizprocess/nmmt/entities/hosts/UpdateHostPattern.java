/*
 * Binds the generic update helper to the host entity by forwarding every hook to a static member
 * of HostPattern: known properties, the property-to-column map, the table list and the target
 * table. Because of this, save and update patterns for hosts share one mapping. clone builds a new
 * UpdateHostPattern from this one through the copy constructor.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.hosts;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.UpdateEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Pattern used to update Host in Dao. All DAO actions will be based on DB mappings included in this patterns
 */                 
public class UpdateHostPattern extends UpdateEntityPatternHelper
{
    public UpdateHostPattern()
    {
        super();
    }
    protected UpdateHostPattern(UpdateHostPattern p)
    {
        super(p);
    }
    public Object clone()
    {
        return new UpdateHostPattern(this);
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
    /**
     * Returns the HostPattern.hostsTbl reference, the table the update is run against.
     */
    protected Table getEntityTable()
    {
        return HostPattern.hostsTbl;
    }
}
