/*
 * Lookup pattern for probe filter rows that requests every column. Each of probeId, type and the
 * inner entity's id becomes an equality criterion only when set. Keys, columns and the table come
 * from FilterPattern, and the inner entity is kept so callers can get its own lookup or save
 * pattern.
 */
package com.melsaro.topaz.tmc.bizprocess.nmmt.entities.filters;

import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.Entity;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.EntityPattern;
import com.melsaro.topaz.tmc.bizprocess.nmmt.entities.helpers.LookupEntityPatternHelper;
import com.melsaro.topaz.tmc.bizprocess.nmmt.util.OneElementEnumeration;
import com.melsaro.topaz.tmc.datastore.sql.Condition;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;

public class LookupFilterPattern extends LookupEntityPatternHelper {

    public LookupFilterPattern() {
        init(-1, -1, null);
    }

    public LookupFilterPattern(int probeId) {
        init(probeId, -1, null);
    }

    public LookupFilterPattern(int probeId, int type, Entity innerEntity) {
        init(probeId, type, innerEntity);
    }

    /**
     * Rebuilt through init from the three stored values, so the copy holds only the criteria init
     * derives from them.
     */
    public Object clone() {
        return new LookupFilterPattern(probeId, innerType, innerEntity);
    }

    public Enumeration tables() {
        return new OneElementEnumeration(FilterPattern.npfTbl);
    }

    protected Hashtable getProp2ColsMap() {
        return FilterPattern.getProp2ColsMap();
    }

    protected HashSet getKnownProperties() {
        return FilterPattern.getKnownProperties();
    }

    public int getInnerType() {
        return innerType;
    }

    public EntityPattern getInnerLookupPattern() {
        // Returns null when there is no inner entity.
        return null != innerEntity ? innerEntity.getLookupPattern() : null;
    }

    public EntityPattern getInnerSavePattern() {
        // Delegates to the inner entity's getSavePattern, which throws
        // UnsupportedOperationException for an NmmtEventType.
        return null != innerEntity ? innerEntity.getSavePattern() : null;
    }

    /**
     * Example: init(4, 2, range with id 10) adds PROBE_ID=4, ID=10 and TYPE=2; init(-1, -1, null)
     * adds no criteria and matches every row.
     */
    private void init(int probeId, int type, Entity innerEntity) {
        this.probeId = probeId;
        this.innerType = type;
        this.innerEntity = innerEntity;

        addAllProperties();
        if (-1 != probeId) {
            putLookupProperty(FilterPattern.PROBE_ID,
                    Condition.EQ,
                    new Integer(probeId));
        }

        if (null != innerEntity) {
            // The inner id is used as is, so an inner entity whose id is -1 adds the criterion ID
            // = -1.
            int id = innerEntity.getId();
            putLookupProperty(FilterPattern.ID,
                    Condition.EQ,
                    new Integer(id));
        }
        if (-1 != type) {
            putLookupProperty(FilterPattern.TYPE,
                    Condition.EQ,
                    new Integer(type));
        }
    }

    private int innerType = -1;
    private int probeId = -1;
    private Entity innerEntity = null;
}
