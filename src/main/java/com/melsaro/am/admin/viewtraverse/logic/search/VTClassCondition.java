package com.melsaro.am.admin.viewtraverse.logic.search;

/**
 * The UI-level representation of a CMDB class attribute equation, consisting of
 * an attribute, a relation and a value.
 *
 */
public interface VTClassCondition
{
	void setAttribute(VTClassAttribute attr);

	VTClassAttribute getAttribute();

	void setRelation(VTClassAttributeRelation rel);

	VTClassAttributeRelation getRelation();

	void setValue(String value);

	String getValue();

	/**
	 * Reports whether the attribute, relation and value are all set and accepted by the attribute.
	 */
	boolean validate();
}
