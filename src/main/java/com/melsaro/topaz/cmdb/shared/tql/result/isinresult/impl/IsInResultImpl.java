/*
 * Answers membership questions from one map whose keys are object or link ids and whose values are
 * Boolean flags. contains only checks that a key exists, while isInResult reads the flag and
 * throws IllegalArgumentException for an unknown id, so callers asking about ids that may be
 * absent should call contains first. The map is kept by reference as given and must not be null.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.isinresult.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.result.isinresult.IsInResult;

import java.io.ObjectStreamException;
import java.util.Map;

class IsInResultImpl extends AbstractCmdbImmutableBean implements IsInResult {

    /**
     * Keys are CmdbObjectID or CmdbLinkID values; each value must be a Boolean, since isInResult
     * casts it.
     */
    private Map _isinMap;

    IsInResultImpl(Map isInMap) {
        setIsinMap(isInMap);
    }


    public int size() {
        return getIsinMap().size();
    }

    public boolean isInResult(CmdbObjectID objectID) {
        if (contains(objectID)) {
            // Example: a map holding objectA to TRUE returns true here, while an id not in the map
            // goes to the else branch and throws.
            return ((Boolean) getIsinMap().get(objectID)).booleanValue();
        } else {
            throw new IllegalArgumentException("Requested object id doesn't exist. Object id [" + objectID + "]");
        }
    }

    public boolean isInResult(CmdbLinkID linkID) {
        if (contains(linkID)) {
            return ((Boolean) getIsinMap().get(linkID)).booleanValue();
        } else {
            throw new IllegalArgumentException("Requested link id doesn't exist. Link id [" + linkID + "]");
        }
    }

    public boolean contains(CmdbObjectID objectID) {
        if (getIsinMap() == null) {
            return false;
        }
        return getIsinMap().containsKey(objectID);
    }

    public boolean contains(CmdbLinkID linkID) {
        if (getIsinMap() == null) {
            return false;
        }
        return getIsinMap().containsKey(linkID);
    }

    public String toString() {
        return getIsinMap().toString();
    }

    /**
     * Deserialization keeps the instance that was read instead of substituting another one.
     */
    protected Object doReadResolve() throws ObjectStreamException {
        return this;
    }

    /**
     * No digest is defined for this result, so any request for one fails.
     */
    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException();
    }

    private Map getIsinMap() {
        return _isinMap;
    }

    private void setIsinMap(Map isinMap) {
        if (isinMap == null) {
            throw new IllegalArgumentException("isinMap was null.");
        }
        _isinMap = isinMap;
    }

}
