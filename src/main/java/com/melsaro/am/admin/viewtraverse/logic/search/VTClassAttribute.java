package com.melsaro.am.admin.viewtraverse.logic.search;

import java.util.Iterator;

/**
 * A UI-level view of a CMDB class attribute, including useful
 * methods for search.
 *
 */
public interface VTClassAttribute
{
	/**
	 * Returns the name of the attribute
	 */
	String getName();

	/**
	 * Returns all the relations applicable on this attribute
	 */
	Iterator getRelations();

	/**
	 * Validates the given relation for this attribute
	 */
	boolean validate(VTClassAttributeRelation relation);

	/**
	 * Validates the given value for this attribute
	 */
	boolean validate(String value);
}
