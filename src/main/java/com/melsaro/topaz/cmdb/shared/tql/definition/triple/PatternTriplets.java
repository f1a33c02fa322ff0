/*
 * Collection of pattern triples that can be added to, iterated read-only and asked about
 * conditions.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.triple;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

public interface PatternTriplets extends Serializable {

	public void add(PatternTriple triple);

	public ReadOnlyIterator getIterator();

	public boolean hasCondition();
}
