/*
 * Collects pattern element numbers: callers add numbers, test membership or emptiness, iterate
 * over them, or clear them all.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.id;

import java.io.Serializable;
import java.util.Iterator;

public interface PatternElementNumbers extends Serializable
{
	void addElementId(PatternElementNumber id);

	void clear();

	Iterator getElementIdsIterator();

	boolean contains(PatternElementNumber number);

	boolean isEmpty();
}
