/*
 * Concrete element condition that exposes its properties condition as an
 * ElementPropertiesCondition. Matching, equality, validation and digests all come from
 * AbstractElementConditionImpl.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class ElementConditionImpl extends AbstractElementConditionImpl
        implements ElementCondition {

    public ElementConditionImpl(ElementClassCondition classCondition) throws TqlException {
        this(classCondition, null, null);
    }

    /**
     * The MarkUp condition is stored as is, but getPropertiesCondition casts it. It must therefore
     * also be an ElementPropertiesCondition, or that cast throws ClassCastException.
     */
    public ElementConditionImpl(ElementClassCondition classCondition,
            MarkUpElementPropertiesCondition proprtiesCondition) throws TqlException {
        super(classCondition, proprtiesCondition, null);
    }

    public ElementConditionImpl(ElementClassCondition classCondition,
            ElementPropertiesCondition proprtiesCondition, ElementIdsCondition idsCondition) throws TqlException {
        super(classCondition, proprtiesCondition, idsCondition);
    }

    /**
     * Overload, not override: the base constructor and clone call the MarkUp setter, never this
     * one.
     */
    protected void setPropertiesCondition(ElementPropertiesCondition condition) throws TqlException {
       super.setPropertiesCondition(condition);
    }

    /**
     * Downcast of the stored field; this is the value all base-class logic reads.
     */
    public ElementPropertiesCondition getPropertiesCondition() {
        return (ElementPropertiesCondition)super.getMPropertiesCondition();
    }
}
