/*
 * Restricts an element to a fixed, non-empty set of object ids; isIn is a membership test on that
 * set.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;

public class ElementIdsConditionImpl extends CmdbBean 
                                     implements ElementIdsCondition {
    CmdbObjectIds _ids;

    public ElementIdsConditionImpl(CmdbObjectIds ids) {
        setIds(ids);
    }

    /**
     * Rejecting null or empty here means getIds never returns null, so
     * AbstractElementConditionImpl.toString can print the ids without a check.
     */
    private void setIds(CmdbObjectIds ids) {
        if ((ids == null)||(ids.isEmpty()))
            throw new IllegalArgumentException("can't set null or empty ids in ElementIdsCondition!");
        _ids = ids;
    }

    public CmdbObjectIds getIds() {
        return _ids;
    }

    public boolean isIn(CmdbObjectID id) {
        return getIds().contains(id);
    }

    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null ) return false;
        if ( !(o instanceof ElementIdsCondition) ) return false;
        ElementIdsCondition other = (ElementIdsCondition) o;
        
        // Equality depends only on the two id sets.
        return other.getIds().equals(getIds());
    }

	/**
	 * Element condition digests come from their string form in AbstractElementConditionImpl, not
	 * from this method.
	 */
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException();
	}
    
}
