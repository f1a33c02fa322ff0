/*
 * Properties condition that can be changed, built on ElementPropertiesConditionImpl.
 * addPropertyCondition passes each condition to the inherited addVariable, and toReadOnly asks the
 * factory for a read-only form.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbException;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.PropertyCondition;

public class ModifiableElementPropertiesConditionImpl extends ElementPropertiesConditionImpl implements ModifiableElementPropertiesCondition {

	/**
	 * The constructor is package-private, so instances are made from within this package.
	 */
	ModifiableElementPropertiesConditionImpl() {
		super();
	}

	public void addPropertyCondition(PropertyCondition propertyExpression) throws CmdbException {
		super.addVariable(propertyExpression);
	}

	public ModifiableElementPropertiesCondition toModifiable() {
		// Returns this same object, so any change made through the result also changes this
		// condition.
		return this;
	}

	public ElementPropertiesCondition toReadOnly() {
		return PatternConditionFactory.createReadOnlyElementPropertiesCondition(this);
	}
}
