/*
 * Builds a save (insert) pattern for a filter row, using FilterPattern's property names,
 * property-to-column map and table. The constructors seed new property values through init, which
 * stores the probe id, the inner entity's id and the type only when they are not the -1 or null
 * defaults. Each value goes through putNewPropertyValue, so a name that isKnownProperty rejects is
 * silently dropped. The inner entity is kept only to hand out its lookup and save patterns. The
 * copy constructor copies just the property values, so a clone reports an inner type of -1 and no
 * inner patterns.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.LookupEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.SaveEntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.SaveEntityPatternHelper;
import com.melsaro.topaz.tmc.datastore.sql.Table;

import java.util.Enumeration;
import java.util.Hashtable;

public class SaveFilterPattern extends SaveEntityPatternHelper {
    public SaveFilterPattern() {
        init(-1, -1, null);
    }

    public SaveFilterPattern(int probeId) {
        init(probeId, -1, null);
    }

    public SaveFilterPattern(int probeId, int type, Entity innerEntity) {
        init(probeId, type, innerEntity);
    }

    public SaveFilterPattern(SaveFilterPattern o) {
        super(o);
    }

    public Enumeration knownProperties() {
        return FilterPattern.knownProperties();
    }

    public Object clone() {
        return new SaveFilterPattern(this);
    }

    public boolean isKnownProperty(Object prop) {
        // The name is looked up as given, without upper-casing, so it must match FilterPattern's
        // spelling exactly.
        return (null != prop ? FilterPattern.getKnownProperties().contains(prop) : false);
    }

    public int getInnerType() {
        return innerType;
    }

    public LookupEntityPattern getInnerLookupPattern() {
        return (null != innerEntity ? innerEntity.getLookupPattern() : null);
    }

    public SaveEntityPattern getInnerSavePattern() {
        return (null != innerEntity ? innerEntity.getSavePattern() : null);
    }

    /**
     * Called from constructor bodies, after the superclass field initializer has created the value
     * table and this class's own field initializers have run, so these assignments are not
     * overwritten.
     */
    private void init(int probeId, int type, Entity innerEntity) {
        this.innerType = type;
        this.innerEntity = innerEntity;
        if (-1 != probeId) putNewPropertyValue(FilterPattern.PROBE_ID, new Integer(probeId));
        if (null != innerEntity) {
            int id = innerEntity.getId();
            putNewPropertyValue(FilterPattern.ID, new Integer(id));
        }
        if (-1 != type) putNewPropertyValue(FilterPattern.TYPE, new Integer(type));
    }

    protected Hashtable getProp2ColsMap() {
        return FilterPattern.getProp2ColsMap();
    }

    protected Table getEntityTable() {
        return FilterPattern.npfTbl;
    }

    private int innerType = -1;
    private int probeId = -1;
    private Entity innerEntity = null;
}
