/*
 * Holds the parameter of a compound link function. Besides the function name, depth and triplets
 * kept by PatternElementSubGraphParameterImpl, it records the element numbers given to inner
 * objects and to inner links. Both numbers are required: the constructor runs them through setters
 * that reject null with TqlException, so any constructed instance returns non-null values from
 * both getters.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkCompoundParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriplets;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class PatternLinkCompoundParameterImpl extends PatternElementSubGraphParameterImpl
    implements PatternLinkCompoundParameter {

    protected PatternElementNumber _innerObjectsElementNumber;
    protected PatternElementNumber _innerLinksElementNumber;

    /**
     * Package-private, so instances are created only from this package. The superclass is
     * initialized first, then the links number is checked before the objects number, so a null
     * links number is the one reported when both are null.
     */
    PatternLinkCompoundParameterImpl(
        String functionName,
        int depth,
        PatternTriplets triplets,
        PatternElementNumber innerObjectsElementNumber,
        PatternElementNumber innerLinksElementNumber
    ) {
        super(functionName, depth, triplets);
        setInnerLinksElementNumber(innerLinksElementNumber);
        setInnerObjectsElementNumber(innerObjectsElementNumber);
    }

    public PatternElementNumber getInnerObjectsElementNumber() {
        return _innerObjectsElementNumber;
    }

    protected void setInnerObjectsElementNumber(PatternElementNumber innerObjectsElementNumber) {
        if(innerObjectsElementNumber == null) {
            throw new TqlException("innerObjectsElementNumber can't be null");
        }
        this._innerObjectsElementNumber = innerObjectsElementNumber;
    }

    protected void setInnerLinksElementNumber(PatternElementNumber innerLinksElementNumber) {
        if(innerLinksElementNumber == null) {
            throw new TqlException("innerLinksElementNumber can't be null");
        }
        this._innerLinksElementNumber = innerLinksElementNumber;
    }

    public PatternElementNumber getInnerLinksElementNumber() {
        return _innerLinksElementNumber;
    }
}
