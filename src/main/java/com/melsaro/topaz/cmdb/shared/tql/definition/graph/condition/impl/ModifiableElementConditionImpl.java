/*
 * Element condition that builds on AbstractElementConditionImpl and adds a way to replace and read
 * its properties condition. Its four constructors cover different mixes of class, properties and
 * ids conditions. Each one passes null to the superclass for any part it was not given. Both
 * getters return the single properties condition the superclass stores, cast to a different
 * interface.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementIdsCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.MarkUpElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;

public class ModifiableElementConditionImpl extends AbstractElementConditionImpl implements ModifiableElementCondition {

	/**
	 * Class condition only; there is no properties or ids condition.
	 */
	public ModifiableElementConditionImpl(ElementClassCondition classExpression) throws TqlException {
		super(classExpression, null, null);
	}

	public ModifiableElementConditionImpl(ElementClassCondition classExpression,
										  MarkUpElementPropertiesCondition propertiesExpression) throws TqlException {
		super(classExpression, propertiesExpression, null);
	}

	public ModifiableElementConditionImpl(ElementClassCondition classExpression,
										  ElementPropertiesCondition propertiesExpression, ElementIdsCondition idsExpression)
			throws TqlException {
		super(classExpression, propertiesExpression, idsExpression);
	}

	/**
	 * Class and ids conditions, with null for the properties condition.
	 */
	public ModifiableElementConditionImpl(ElementClassCondition classExpression, ElementIdsCondition idsExpression)
			throws TqlException {
		super(classExpression, null, idsExpression);
	}

	//Public access to the inherited properties condition
	public void setElementPropertiesCondition(ModifiableElementPropertiesCondition proprtiesCondition) {
		// This replaces whatever properties condition the constructor or an earlier call set.
		super.setPropertiesCondition(proprtiesCondition);
	}

	public ModifiableElementPropertiesCondition getModifiableElementPropertiesCondition() {
		// This assumes the stored condition implements ModifiableElementPropertiesCondition;
		// otherwise the cast throws ClassCastException. If none was set, the result is null.
		return (ModifiableElementPropertiesCondition) super.getMPropertiesCondition();
	}

	public ElementPropertiesCondition getPropertiesCondition() {
		// The same stored object is returned, typed as the plain interface, so it is not a
		// read-only copy.
		return (ElementPropertiesCondition) super.getMPropertiesCondition();
	}
}
