/*
 * Static entry points that build conditions, either empty for later filling through setters or
 * with attribute, relation and value already set.
 */
package com.melsaro.am.admin.viewtraverse.logic.search;

/**
 * A factory that creates classes implementing VTClassCondition
 *
 */
class VTClassConditionFactory
{
	public static VTClassCondition create()
	{
		return new VTClassConditionImpl();
	}

	public static VTClassCondition create(VTClassAttribute attr, VTClassAttributeRelation op, String value)
	{
		return new VTClassConditionImpl(attr, op, value);
	}
}
